package com.ralnoro.workflow.engine.services.timer.scheduling.quartz;

import com.ralnoro.workflow.engine.mediation.TimerSpec;
import com.ralnoro.workflow.engine.services.ServiceRequestException;
import com.ralnoro.workflow.engine.services.timer.TimerData;
import com.ralnoro.workflow.engine.services.timer.scheduling.SchedulingRequestHandler;
import com.ralnoro.workflow.engine.services.timer.scheduling.basic.ExpressionFormatException;

import java.util.ArrayList;
import java.util.Date;
import java.util.Set;

import org.apache.log4j.Logger;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.quartz.TriggerKey;
import org.quartz.impl.matchers.GroupMatcher;
import org.quartz.simpl.SimpleJobFactory;

class RequestHandler implements SchedulingRequestHandler {

	private static final Logger logger = Logger.getLogger(RequestHandler.class);
	
	public static final String SCHEDULER_PROPERTIES = "quartz.properties";
		
	private Scheduler quartzScheduler;
	
	private boolean bStarted = false;
	
	/**
	 * Spring setter method for Spring initialization.
	 * @param scheduler The Scheduler object.
	 */
	public void setScheduler(Scheduler scheduler) {
		this.quartzScheduler = scheduler;
		try {
			// A failure here is only logged; the scheduler is still kept and used.
			scheduler.setJobFactory(new SimpleJobFactory());
		} catch (SchedulerException e) {
			logger.error(e);
		}
	}
	
	/**
	 * Nothing to initialize; the scheduler is supplied through the setter.
	 */
	@Override
	public void init() {
	}
	
	/**
	 * Disposes the quartz scheduler.
	 */
	@Override
	public void dispose() {
		if (null == quartzScheduler)
			return;
		
		try {
			quartzScheduler.shutdown(false);
			// Cleared only on success; after a failed shutdown later calls still use the old
			// scheduler.
			quartzScheduler = null;
		} catch (SchedulerException e) {
			logger.error("Unable to shutdown Quartz Scheduler.",e);
		}
	}
	
	/**
	 * Start all the timers.
	 */
	@Override
	public void start() {
		if (logger.isDebugEnabled())
			logger.debug("Starting Quartz scheduler...");
		
		if (null == quartzScheduler) {
			throw new ServiceRequestException(502);
		}
		try {
			quartzScheduler.start();
			logger.info("Workflow Scheduler started ....");
			// Set only here and never reset, so pause or dispose does not clear it; isStarted also
			// depends on the scheduler being non-null.
			bStarted = true;
		} catch (SchedulerException e) {
			logger.error("Error starting quartz scheduler", e);
			throw new ServiceRequestException(502);
		}
	}

	/**
	 * Pause all triggers in the timer.
	 */
	@Override
	public void pause() {
		if (logger.isDebugEnabled())
			logger.debug("Pausing scheduler...");
		
		if (null == quartzScheduler)
			throw new ServiceRequestException(502);
		try {
			// pauseAll pauses every trigger group, so resumeAll in resume undoes it.
			quartzScheduler.pauseAll();
		} catch (SchedulerException e) {
			logger.error("Unable to pause scheduler.",e);
			throw new ServiceRequestException(500);
		}
	}
	
	/**
	 * Resume timers.
	 */
	@Override
	public void resume() {
		if (logger.isDebugEnabled())
			logger.debug("Resuming scheduler...");
		
		if (null == quartzScheduler)
			throw new ServiceRequestException(502);
		
		try {
			quartzScheduler.resumeAll();
		} catch (SchedulerException e) {
			logger.error("Unable to resume the scheduler.",e);
			throw new ServiceRequestException(500);
		}
	}
	
	/**
	 * Method to test if the scheduler was started.
	 * 
	 * @return boolean, true if started otherwise false.
	 */
	@Override
	public boolean isStarted() {
		if (logger.isDebugEnabled())
			logger.debug("Checking if scheduler isStarted...");
		
		if (null == quartzScheduler)
			return false;
		
		return this.bStarted;
	}

	/**
	 * Add a new timer to the current task.  
	 * @param timer The timer spec to add.
	 * @return TimerData Date statistics for timer completion.
	 */
	@Override
	public TimerData addTimer(final TimerSpec timer) {
		if (null == timer)
			throw new ServiceRequestException(404,"timerSpec missing from request");

		boolean debugEnabled = logger.isDebugEnabled();
		
		if (debugEnabled)
			logger.debug("Add Timer request = " + timer.toString());
		
		TimerData td = new TimerData();
		
		Date now = new Date();
		Trigger aTrigger = null;
		
		// Create Trigger or exception
		try {
			aTrigger = TriggerFactory.createTrigger(timer, now);
		} catch (com.ralnoro.workflow.engine.services.timer.scheduling.basic.SchedulerException ex) {
			throw new ServiceRequestException(404,
				"Unable to obtain schedule date data object.",ex);
		} catch (ExpressionFormatException efe) {
			logger.error("Unable to parse Expression.",efe);
			throw new ServiceRequestException(404,
				"Unable to parse Expression",efe);
		}
		
		JobDetail details = JobFactory.createJobDetail(timer);
		
		// Read before scheduling, so these are the trigger's own configured times.
		td.setEndDate(aTrigger.getEndTime());
		
		td.setScheduledDate(aTrigger.getStartTime());
		
		try {
			// createCronTrigger returns null on a bad cron expression, which fails here or at
			// getEndTime above rather than as a parse error.
			quartzScheduler.scheduleJob(details,aTrigger);
		} catch (SchedulerException e) {
			logger.error("Unable to schedule job.",e);
			throw new ServiceRequestException(500);
		}
		
		TriggerKey triggerKey = aTrigger.getKey();
		
		if (debugEnabled) {
			String fullName = triggerKey.getGroup() + "." + triggerKey.getName();	
			logger.debug("Job id: " + details.getKey().getName() + " scheduled with Trigger: " +
					fullName + " Details: " + timer.toString());
		}
		
		// Only the trigger name is returned; removeTimer rebuilds the key with TRIGGER_GROUP, so
		// triggers must use that group.
		td.setStartedTimerId(triggerKey.getName());
		
		return td;
	}
	
	/**
	 * Remove a timer with the specified id.
	 * @param id The ID of the timer to remove.
	 */
	@Override
	public void removeTimer(String id) {
		
		if (logger.isDebugEnabled())
			logger.debug("Remove Timer request = " + id);
		
		if (null == id)
			throw new ServiceRequestException(404,"timerId missing from request");
		
		if (0 == id.length())
			throw new ServiceRequestException(404,"empty timerId in request");
		
		try {
			// Looks up the trigger in TRIGGER_GROUP only; an unknown id does not throw here.
			quartzScheduler.unscheduleJob(TriggerKey.triggerKey(id,TriggerFactory.TRIGGER_GROUP));
		} catch (SchedulerException e) {
			logger.error("Error removing timer.",e);
			throw new ServiceRequestException(500);
		}
	}
	
	/**
	 * Remove all the timers from the current timer.
	 */
	@Override
	public void removeAllTimers() {
		logger.info("Removing all timers...");
		
		try {
			// Get all the triggers in the SAS_WORKFLOW_TRIGGERS group.
			Set<TriggerKey> keySet = 
				quartzScheduler.getTriggerKeys(GroupMatcher.groupEquals(TriggerFactory.TRIGGER_GROUP));
			// Copied into a list because unscheduleJobs takes a List.
			quartzScheduler.unscheduleJobs(new ArrayList<TriggerKey>(keySet));
		} catch (SchedulerException e) {
			logger.error("Error unscheduling all triggers.", e);
			throw new ServiceRequestException(500);
		}
	}
}
