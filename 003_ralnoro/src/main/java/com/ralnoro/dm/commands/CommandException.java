package com.ralnoro.dm.commands;

/**
 * Raised when a command cannot be validated or run.
 */
public class CommandException extends Exception {
	private static final long serialVersionUID = 1L;

	public CommandException() {
		super();
	}

	public CommandException(String message) {
		super(message);
	}

	/**
	 * Keeps the cause, so the task box commands can wrap any failure without losing it.
	 */
	public CommandException(String message, Throwable cause) {
		super(message, cause);
	}
}
