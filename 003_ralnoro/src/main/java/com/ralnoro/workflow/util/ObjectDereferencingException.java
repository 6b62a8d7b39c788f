package com.ralnoro.workflow.util;

/**
 * Thrown when a workflow object id can't be turned into its object.
 */
public class ObjectDereferencingException extends RuntimeException {

	private static final long serialVersionUID = 6379526612399806577L;

	/**
	 * Unchecked, so lookups can throw it without declaring it.
	 */
	public ObjectDereferencingException(String message) {
		super(message);
	}

	public ObjectDereferencingException(String message, Throwable cause) {
		super(message, cause);
	}
}
