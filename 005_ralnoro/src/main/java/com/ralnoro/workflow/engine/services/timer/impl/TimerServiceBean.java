package com.ralnoro.workflow.engine.services.timer.impl;

import com.ralnoro.workflow.engine.mediation.TimerSpec;
import com.ralnoro.workflow.engine.services.AbstractServiceImpl;
import com.ralnoro.workflow.engine.services.timer.TimerData;
import com.ralnoro.workflow.engine.services.timer.TimerService;
import com.ralnoro.workflow.engine.services.timer.scheduling.SchedulingRequestHandler;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Service class for managing timer requests by delegating them to the
 * scheduling request handler.
 * 
 */
public class TimerServiceBean extends AbstractServiceImpl implements TimerService {

	/**
	 * Injected both on the field and through the setter; every method delegates to handler and
	 * fails if it was never set.
	 */
	@Autowired
	private SchedulingRequestHandler handler;	
	
	@Autowired
	public void setSchedulingHandler(SchedulingRequestHandler handler) {
		this.handler = handler;
	}
	
	public void init() {
		handler.init();
	}
	
	public String getName() {
		return "TimerService";
	}
	
	/**
	 * Implement Service interface method start to start the handler.
	 */
	public void start() {
		handler.start();
	}

	/**
	 * Implement Service interface method pause to pause triggers within the handler.
	 */
	public void pause() {
		handler.pause();
	}
	
	/**
	 * Implement service interface method resume to resume triggers.
	 */
	public void resume() {
		handler.resume();
	}

	/**
	 * Implementation of Service interface method isStarted to check if 
	 * scheduler was started.
	 * 
	 * @return boolean, true is started, false otherwise.
	 */
	public boolean isStarted() {
		return handler.isStarted();
	}

	/**
	 * Remove a timer from the scheduler.
	 * 
	 * @param timerId The ID of the timer to remove.
	 */
	@Override
	public void removeTimer(String timerId) {
		// Handler implementations may throw ServiceRequestException, which reaches the caller
		// unchanged.
		handler.removeTimer(timerId);
	}

	/**
	 * Remove all timers from the scheduler.
	 */
	public void removeAllTimers() {
		handler.removeAllTimers();
	}
	
	/**
	 * Per the handler contract, this bean must not be reused after dispose.
	 */
	public void dispose() {
		handler.dispose();
	}
	
	/**
	 * Method to add a timer and start a timed event.
	 * 
	 * @param timer The timer specification description.
	 * @return TimerData ID of timed event and timer execution times.
	 */
	@Override
	public TimerData addTimer(final TimerSpec timer) {
		// The returned TimerData carries the trigger name, which is the id removeTimer expects
		// later.
		return handler.addTimer(timer);
	}
			
}
