/*
 * A checked exception, so callers must catch or declare it; its constructors hand any message and
 * cause straight to Exception.
 */
package com.ralnoro.workflow.engine.dao;

/**
 * Exception signalling a failed set validation.
 */
public class SetValidationException extends Exception {

	private static final long serialVersionUID = 1L;

	public SetValidationException() {
	}

	public SetValidationException(String msg) {
		super(msg);
	}

	public SetValidationException(String msg, Throwable cause) {
		super(msg, cause);
	}

}
