package com.ralnoro.workflow.engine.services.timer.scheduling;

/**
 * Thrown when a scheduled job cannot be carried out, for example when its event is missing.
 */
public class SchedulingRequestException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Only a message can be given. There is no constructor for a cause.
	 */
	public SchedulingRequestException(String message) {
		super(message);
	}
}
