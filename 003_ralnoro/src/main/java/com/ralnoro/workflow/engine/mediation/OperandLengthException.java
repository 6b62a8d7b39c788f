package com.ralnoro.workflow.engine.mediation;

/**
 * Thrown when an operand value does not fit the operand.
 */
public class OperandLengthException extends Exception {

	private static final long serialVersionUID = 1L;

	public OperandLengthException(String message) {
		super(message);
	}

	/**
	 * Keeps the failure that showed the bad length as the cause.
	 */
	public OperandLengthException(String message, Throwable cause) {
		super(message, cause);
	}
}
