package com.ralnoro.workflow.engine.requests;

import com.ralnoro.workflow.engine.mediation.TimerSpec;

/**
 * A request to start a process at the time its timer gives.
 * The process is named by its id or by its label path; setting one clears the other.
 */
public class Schedule extends ProcessRequest {

	private static final long serialVersionUID = 1L;

	public static final String TIMER_PARM_NAME = "timer";

	public void setTimer(TimerSpec timer) {
		setParameter(TIMER_PARM_NAME, timer);
	}

	public TimerSpec getTimer() {
		// Returns null when no timer is set or when the parameter holds another type.
		return (TimerSpec) getParameter(TIMER_PARM_NAME, TimerSpec.class);
	}
}
