package com.ralnoro.workflow.engine.mediation.xml;

/**
 * Thrown when the id of a referenced object can't be built from its XML element.
 */
public class WorkflowObjectIdConstructionException extends ProcessMediationObjectConstructionException {

	private static final long serialVersionUID = 1L;

	public WorkflowObjectIdConstructionException(String message) {
		super(message);
	}

	/**
	 * Keeps the failure that stopped building the id as the cause, so its stack trace is not lost.
	 */
	public WorkflowObjectIdConstructionException(String message, Throwable cause) {
		super(message, cause);
	}
}
