package com.ralnoro.workflow.util;

/**
 * Handles an <code>Exception</code> thrown while a policy runs.
 */
public interface ExceptionHandler {

	/**
	 * Errors go to ErrorHandler; the two types share nothing.
	 */
	void handle(Exception exception);
}
