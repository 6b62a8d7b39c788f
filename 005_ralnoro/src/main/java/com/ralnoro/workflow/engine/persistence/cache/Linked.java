package com.ralnoro.workflow.engine.persistence.cache;

/**
 * A link element on a doubly-linked list.
 *
 */
interface Linked<T extends Linked<T>> {

	/**
	 * Retrieves the link to the previous element.
	 */
	T getPrevious();

	/**
	 * Sets the link to the previous element.
	 */
	void setPrevious(T prev);

	/**
	 * Retrieves the link to the next element.
	 */
	T getNext();

	/**
	 * Sets the link to the next element.
	 */
	void setNext(T next);
}
