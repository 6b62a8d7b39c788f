package com.ralnoro.workflow.engine;

/**
 * Thrown when a label path can't be mapped to the ids of workflow objects.
 */
public class IdentifierMappingException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Checked. getIdForUniqueLabelPath declares it for a path that maps to more than one id.
	 */
	public IdentifierMappingException(String message) {
		super(message);
	}

	public IdentifierMappingException(String message, Throwable cause) {
		super(message, cause);
	}

	public IdentifierMappingException(Throwable cause) {
		super(cause);
	}
}
