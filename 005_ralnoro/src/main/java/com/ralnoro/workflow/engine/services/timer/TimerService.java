package com.ralnoro.workflow.engine.services.timer;

import com.ralnoro.workflow.engine.mediation.TimerSpec;

/**
 * Starts and removes the timers of processes.
 */
public interface TimerService {

	/**
	 * @return the data of the started timer, its id among them
	 */
	TimerData addTimer(TimerSpec timer);

	/**
	 * Takes the startedTimerId of the TimerData that addTimer returned.
	 */
	void removeTimer(String timerId);
}
