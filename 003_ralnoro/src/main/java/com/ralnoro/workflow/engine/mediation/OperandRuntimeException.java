/*
 * Lets operand failures travel as unchecked exceptions, built either from a wrapped cause or from
 * a message alone.
 */
package com.ralnoro.workflow.engine.mediation;

/**
 * Unchecked wrapper of an operand exception.
 */
public class OperandRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public OperandRuntimeException(Throwable cause) {
		super(cause);
	}

	public OperandRuntimeException(String message) {
		super(message);
	}
}
