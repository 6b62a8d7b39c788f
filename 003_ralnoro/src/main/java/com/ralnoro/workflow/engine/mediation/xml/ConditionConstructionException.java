package com.ralnoro.workflow.engine.mediation.xml;

/**
 * Thrown when a process condition can't be built from its XML element.
 */
public class ConditionConstructionException extends ProcessMediationObjectConstructionException {

	private static final long serialVersionUID = 1L;

	/**
	 * This is a ProcessMediationObjectConstructionException, so callers catching that type also
	 * catch this one.
	 */
	public ConditionConstructionException(String message) {
		super(message);
	}

	public ConditionConstructionException(String message, Throwable cause) {
		super(message, cause);
	}
}
