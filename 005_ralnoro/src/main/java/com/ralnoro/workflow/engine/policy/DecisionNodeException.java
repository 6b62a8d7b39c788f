package com.ralnoro.workflow.engine.policy;

/**
 * Thrown when a decision gateway cannot read, evaluate or apply its expressions.
 */
public class DecisionNodeException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Checked, unlike PolicyExecutionException, so callers must catch or declare it.
	 */
	public DecisionNodeException(String message) {
		super(message);
	}

	/**
	 * Keeps the cause for the stack trace.
	 */
	public DecisionNodeException(String message, Throwable cause) {
		super(message, cause);
	}
}
