package com.ralnoro.workflow.engine.mediation.xml;

/**
 * Thrown when an ACE can't be built from its XML element.
 */
public class ACEConstructionException extends ProcessMediationObjectConstructionException {

	private static final long serialVersionUID = 1L;

	public ACEConstructionException(String message) {
		super(message);
	}

	/**
	 * This keeps the cause, for example the NumberFormatException from a non-numeric ace type.
	 */
	public ACEConstructionException(String message, Throwable cause) {
		super(message, cause);
	}
}
