package com.ralnoro.workflow.engine.mediation.xml;

/**
 * Thrown when a process can't be built from its XML element.
 */
public class ProcessConstructionException extends ProcessMediationObjectConstructionException {

	private static final long serialVersionUID = 1L;

	public ProcessConstructionException(String message) {
		super(message);
	}

	/**
	 * Keeps an underlying cause alongside the process message.
	 */
	public ProcessConstructionException(String message, Throwable cause) {
		super(message, cause);
	}
}
