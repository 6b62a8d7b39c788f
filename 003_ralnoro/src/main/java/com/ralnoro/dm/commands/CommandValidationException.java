/*
 * Signals that a command's pre-run validation failed, carrying a list of failure messages; the
 * message constructor also records that message as the first failure, while the no-argument one
 * starts with an empty list.
 */
package com.ralnoro.dm.commands;

import java.util.ArrayList;
import java.util.List;

public class CommandValidationException extends CommandException {
	private static final long serialVersionUID = 6513019141110013225L;
	private final List<String> validationFailures = new ArrayList<String>();

	public CommandValidationException() {
		super();
	}

	public CommandValidationException(String message) {
		super(message);
		addValidationFailure(message);
	}

	public final void addValidationFailure(String validationFailure) {
		validationFailures.add(validationFailure);
	}

	/**
	 * Returns the list field itself rather than a copy, so callers see and can change the same
	 * list that addValidationFailure appends to.
	 */
	public List<String> getValidationFailures() {
		return validationFailures;
	}
}
