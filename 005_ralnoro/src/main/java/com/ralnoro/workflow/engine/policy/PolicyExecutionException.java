package com.ralnoro.workflow.engine.policy;

/**
 * Thrown when a policy action fails while it runs.
 */
public class PolicyExecutionException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Unchecked, so it passes through methods that declare nothing.
	 */
	public PolicyExecutionException(String message) {
		super(message);
	}

	public PolicyExecutionException(String message, Throwable cause) {
		super(message, cause);
	}
}
