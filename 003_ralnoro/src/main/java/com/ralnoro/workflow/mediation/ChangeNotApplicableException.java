package com.ralnoro.workflow.mediation;

/**
 * Thrown when a change can't be applied to a process.
 */
public class ChangeNotApplicableException extends Exception {

	private static final long serialVersionUID = -1398279567512427312L;

	/**
	 * The message says why the change can't be applied.
	 */
	public ChangeNotApplicableException(String message) {
		super(message);
	}
}
