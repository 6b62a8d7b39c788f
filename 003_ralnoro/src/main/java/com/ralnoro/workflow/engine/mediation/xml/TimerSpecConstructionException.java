package com.ralnoro.workflow.engine.mediation.xml;

/**
 * Thrown when a timer can't be built from its XML element.
 */
public class TimerSpecConstructionException extends ProcessMediationObjectConstructionException {

	private static final long serialVersionUID = 1L;

	public TimerSpecConstructionException(String message) {
		super(message);
	}

	/**
	 * Keeps the failure that stopped the build as the cause, so its stack trace is not lost.
	 */
	public TimerSpecConstructionException(String message, Throwable cause) {
		super(message, cause);
	}
}
