package com.ralnoro.workflow.engine.mediation.xml;

/**
 * Thrown when the resulting change of a conditional change can't be built from its XML element.
 */
public class ChangeConstructionException extends ProcessMediationObjectConstructionException {

	private static final long serialVersionUID = 1L;

	/**
	 * This is a ProcessMediationObjectConstructionException, so callers catching that type also
	 * catch this one.
	 */
	public ChangeConstructionException(String message) {
		super(message);
	}

	public ChangeConstructionException(String message, Throwable cause) {
		super(message, cause);
	}
}
