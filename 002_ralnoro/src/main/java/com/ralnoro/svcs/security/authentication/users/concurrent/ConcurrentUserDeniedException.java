/*
 * Unchecked exception for a refused concurrent login; each constructor passes its message and
 * cause straight to RuntimeException.
 */
package com.ralnoro.svcs.security.authentication.users.concurrent;

public class ConcurrentUserDeniedException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ConcurrentUserDeniedException() {
		super();
	}

	public ConcurrentUserDeniedException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * The deny handler passes the refused user id as this message.
	 */
	public ConcurrentUserDeniedException(String message) {
		super(message);
	}

	public ConcurrentUserDeniedException(Throwable cause) {
		super(cause);
	}

}
