package com.ralnoro.workflow.framework.client;

/**
 * Thrown when a data object value does not fit the data object's type, or when a value cannot be
 * converted to or from its engine form.
 */
public class DataFormatException extends Exception {

	private static final long serialVersionUID = 1L;

	public DataFormatException(String message) {
		super(message);
	}

	/**
	 * Keeps the conversion failure as the cause.
	 */
	public DataFormatException(String message, Throwable cause) {
		super(message, cause);
	}
}
