package com.ralnoro.workflow.engine;

/**
 * Thrown when a request to the workflow engine fails.
 */
public class FailedRequestException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Checked, so every caller of a failing engine request must handle or declare it.
	 */
	public FailedRequestException(String message) {
		super(message);
	}

	public FailedRequestException(String message, Throwable cause) {
		super(message, cause);
	}

	public FailedRequestException(Throwable cause) {
		super(cause);
	}
}
