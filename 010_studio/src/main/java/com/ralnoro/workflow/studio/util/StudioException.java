package com.ralnoro.workflow.studio.util;

/**
 * A studio operation that cannot go on; the message is shown to the user.
 */
public class StudioException extends Exception {

	/**
	 * Exception is Serializable, so the version id is fixed to keep serialized forms compatible.
	 */
	private static final long serialVersionUID = 1L;

	public StudioException(String message) {
		super(message);
	}
}
