package com.ralnoro.workflow.engine.mediation;

/**
 * Thrown when a set of process mediation objects can't be used as given.
 */
public class ProcessMediationException extends Exception {

	private static final long serialVersionUID = -6209409185963926013L;

	public ProcessMediationException(String message) {
		super(message);
	}

	/**
	 * Use this form to keep the failure that made the set unusable as the cause.
	 */
	public ProcessMediationException(String message, Throwable cause) {
		super(message, cause);
	}
}
