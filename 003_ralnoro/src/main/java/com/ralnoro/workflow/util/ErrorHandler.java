package com.ralnoro.workflow.util;

/**
 * Handles an <code>Error</code> thrown while a policy runs.
 */
public interface ErrorHandler {

	/**
	 * Takes Error, which ExceptionHandler cannot receive.
	 */
	void handle(Error error);
}
