package com.ralnoro.workflow.engine.mediation.xml;

/**
 * Thrown when an operand can't be built from its XML element.
 */
public class OperandConstructionException extends ProcessMediationObjectConstructionException {

	private static final long serialVersionUID = 1L;

	public OperandConstructionException(String message) {
		super(message);
	}

	/**
	 * Keeps the underlying parse failure as the cause of the rejected operand.
	 */
	public OperandConstructionException(String message, Throwable cause) {
		super(message, cause);
	}
}
