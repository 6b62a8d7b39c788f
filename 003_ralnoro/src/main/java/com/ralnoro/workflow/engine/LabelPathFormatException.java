package com.ralnoro.workflow.engine;

/**
 * Thrown when a string is not a well formed label path.
 */
public class LabelPathFormatException extends Exception {

	/**
	 * Checked, so every parse through LabelPath(String) must handle it.
	 */
	private static final long serialVersionUID = -2093711520404387120L;

	public LabelPathFormatException(String message) {
		super(message);
	}

	public LabelPathFormatException(String message, Throwable cause) {
		super(message, cause);
	}
}
