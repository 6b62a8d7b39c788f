package com.ralnoro.workflow.engine.mediation.xml;

/**
 * Thrown when a policy can't be built from its XML element.
 */
public class PolicyConstructionException extends ProcessMediationObjectConstructionException {

	private static final long serialVersionUID = 1L;

	public PolicyConstructionException(String message) {
		super(message);
	}

	/**
	 * Keeps an underlying cause alongside the policy message.
	 */
	public PolicyConstructionException(String message, Throwable cause) {
		super(message, cause);
	}
}
