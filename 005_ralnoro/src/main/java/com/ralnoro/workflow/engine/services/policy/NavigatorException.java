package com.ralnoro.workflow.engine.services.policy;

/**
 * Thrown when a policy's navigator cannot find the object it is asked for.
 */
public class NavigatorException extends Exception {

	private static final long serialVersionUID = 1L;

	public NavigatorException(String message) {
		super(message);
	}

	/**
	 * Wraps the engine's exception when reading or saving fails.
	 */
	public NavigatorException(String message, Throwable cause) {
		super(message, cause);
	}
}
