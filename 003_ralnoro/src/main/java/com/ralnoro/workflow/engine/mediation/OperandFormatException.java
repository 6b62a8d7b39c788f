package com.ralnoro.workflow.engine.mediation;

/**
 * Thrown when an operand value does not fit the operand.
 */
public class OperandFormatException extends Exception {

	private static final long serialVersionUID = 1L;

	public OperandFormatException(String message) {
		super(message);
	}

	/**
	 * Keeps the underlying failure as the cause so its stack trace is not lost.
	 */
	public OperandFormatException(String message, Throwable cause) {
		super(message, cause);
	}
}
