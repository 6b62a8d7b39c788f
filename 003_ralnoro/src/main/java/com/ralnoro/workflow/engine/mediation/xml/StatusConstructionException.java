package com.ralnoro.workflow.engine.mediation.xml;

/**
 * Thrown when a status can't be built from its XML element.
 */
public class StatusConstructionException extends ProcessMediationObjectConstructionException {

	private static final long serialVersionUID = 1L;

	public StatusConstructionException(String message) {
		super(message);
	}

	public StatusConstructionException(String message, Throwable cause) {
		super(message, cause);
	}
}
