package com.ralnoro.workflow.engine.services.policy;

/**
 * Thrown when a policy cannot be triggered, instantiated or executed.
 */
public class PolicyException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Mirrors the constructors of Exception, so a message, a cause or both can be given.
	 */
	public PolicyException() {
		super();
	}

	public PolicyException(String message) {
		super(message);
	}

	public PolicyException(Throwable cause) {
		super(cause);
	}

	public PolicyException(String message, Throwable cause) {
		super(message, cause);
	}
}
