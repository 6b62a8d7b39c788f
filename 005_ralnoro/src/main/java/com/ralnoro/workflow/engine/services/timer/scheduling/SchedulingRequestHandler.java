package com.ralnoro.workflow.engine.services.timer.scheduling;

import com.ralnoro.workflow.engine.mediation.TimerSpec;
import com.ralnoro.workflow.engine.services.ServiceRequestException;
import com.ralnoro.workflow.engine.services.timer.TimerData;

/**
 * SchedulingRequestHandler is an interface for the core facility that 
 * handles request from the TimerService and defers the execution to the 
 * core scheduling components.
 *
 */
public interface SchedulingRequestHandler {
	
	/**
	 * Init the scheduler core engine.
	 */
	void init();
	
	/**
	 * Disposes the resources associated with the scheduler. 
	 * After calling dispose, this instance must be discarded.
	 */
	void dispose();
	
	/**
	 * Start the scheduler. Start all the timers.
	 */
	void start();
	
	/**
	 * Pauses the scheduler. Stops all timers.
	 */
	void pause();

	/**
	 * Resumes the schedule. Resume all previously paused timers.
	 */
	void resume();
	
	/**
	 * Determines whether the scheduler was started or not.
	 * @return boolean True it is started, false otherwise.
	 */
	boolean isStarted();

	/**
	 * Add a new timer to the scheduler.
	 * @param timer The timer specification details.
	 * @return TimerData Timer details with date statistics storage.
	 */
	TimerData addTimer(final TimerSpec timer);
	
	/**
	 * Remove the specified timer. 
	 * @param timerId The ID of the timer to remove.
	 * @throws ServiceRequestException if the timerId does not exist.
	 */
	void removeTimer(String timerId) throws ServiceRequestException;
	
	/**
	 * Remove all timers from the scheduler.
	 * @throws ServiceRequestException if there is no timer.
	 */
	void removeAllTimers() throws ServiceRequestException;

}
