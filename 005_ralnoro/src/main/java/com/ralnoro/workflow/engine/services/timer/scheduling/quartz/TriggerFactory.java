package com.ralnoro.workflow.engine.services.timer.scheduling.quartz;

import com.ralnoro.workflow.engine.mediation.TimerSpec;
import com.ralnoro.workflow.engine.services.timer.scheduling.basic.ExpressionFormatException;
import com.ralnoro.workflow.engine.services.timer.scheduling.basic.SchedulerException;
import com.ralnoro.workflow.util.UniqueId;

import java.util.Date;

import org.apache.log4j.Logger;
import org.quartz.CronScheduleBuilder;
import org.quartz.CronTrigger;
import org.quartz.SimpleScheduleBuilder;
import org.quartz.SimpleTrigger;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;

/**
 * TriggerFactory is a class created to get a new trigger implementation instance
 * based on the current scheduler implementation type [SimpleTrigger or 
 * CronTrigger]. The trigger is built from the time expression provided in the 
 * timer specification.
 *
 */
class TriggerFactory 
{
	private static final Logger logger = Logger.getLogger(TriggerFactory.class);
	
	public static final String TRIGGER_GROUP = "SAS_WORKFLOW_TRIGGERS";
	
	/**
	 * Method to create a new trigger from the timer spec provided.
	 * 
	 * @param spec The timer specification of the event required.
	 * @param fromDate The date to schedule the timer from.
	 * @return Trigger, the scheduled timer trigger.
	 * @throws ExpressionFormatException Thrown by parser.
	 * @throws SchedulerException Thrown if the trigger cannot be scheduled.
	 */
	public static Trigger createTrigger(final TimerSpec spec, final Date fromDate)
		throws ExpressionFormatException, SchedulerException {
		
		TriggerSettings settings = new TriggerSettings(spec, fromDate);
		
		/*
		 * Trigger is either SimpleTrigger OR CronTrigger. 
		 */
		Trigger aTrigger = null;
		if (settings.isCronExpression()) {
		
			aTrigger = createCronTrigger(settings);
		} else {
			aTrigger = createSimpleTrigger(settings);
		}
		return aTrigger;
	}

	/**
	 * Private method to get an instance of SimpleTrigger based on the timer details.
	 * 
	 * @param settings The Triggers settings and boundaries for scheduling.
	 * @return SimpleTrigger instance.
	 */
	@SuppressWarnings("deprecation")
	private static SimpleTrigger createSimpleTrigger(TriggerSettings settings)
	{
		String id = UniqueId.getId();
		
		SimpleTrigger trigger = null;
		
		Date endDate = null;
		
		SimpleScheduleBuilder scheduleBuilder = SimpleScheduleBuilder.simpleSchedule();
		// On misfire the trigger fires immediately and keeps its existing repeat count.
		scheduleBuilder.withMisfireHandlingInstructionNowWithExistingCount();
		
		if (settings.isRepeatSpecified())
		{
			scheduleBuilder.withRepeatCount(settings.getRepeatCount());
			if (logger.isDebugEnabled())
				logger.debug("Timer repeat count=" + settings.getRepeatCount());
		}
		else
			endDate = settings.getEndDate();

		if (settings.getRepeatInterval() != -1)
		{
			scheduleBuilder.withIntervalInMilliseconds(settings.getRepeatInterval());			
			if (logger.isDebugEnabled())
				logger.debug("Timer repeat interval =" + settings.getRepeatInterval());

			// With an interval and an end date but no count, the repeat count becomes indefinite;
			// the end date only bounds it when no count was specified.
			if (null != endDate)
			{
				scheduleBuilder.withRepeatCount(SimpleTrigger.REPEAT_INDEFINITELY);
				if (logger.isDebugEnabled())
					logger.debug("Timer repeat count to indefinite");				
			}
		}

		TriggerBuilder<Trigger> triggerBuilder = TriggerBuilder.newTrigger();		
		// The group literal must equal TRIGGER_GROUP, which removeTimer and removeAllTimers match
		// on.
		triggerBuilder.withIdentity(id, "SAS_WORKFLOW_TRIGGERS");				
		triggerBuilder.startAt(settings.getStartTime());
		
		if (logger.isDebugEnabled())
			logger.debug("Timer start time=" + settings.getStartTime());
		
		triggerBuilder.withDescription("SASWorkflow Timer Event");
		triggerBuilder.withSchedule(scheduleBuilder);		

		if (null != endDate)
		{
			if (logger.isDebugEnabled())
				logger.debug("Timer end time=" + endDate);			

			triggerBuilder.endAt(endDate);
		}		

		trigger = (SimpleTrigger)triggerBuilder.build();		
		return trigger;
	}

	/**
	 * Private method to create a CronTrigger based on the timer expression.
	 * 
	 * @param settings The configuration of the timer for scheduling.
	 * @return CronTrigger instance, or null if the cron expression cannot be parsed.
	 */
	private static CronTrigger createCronTrigger(TriggerSettings settings) 
	{
		CronTrigger trigger = null;
		try {
			String id = UniqueId.getId();
			
			TriggerBuilder<Trigger> triggerBuilder = TriggerBuilder.newTrigger();
			triggerBuilder.withIdentity(id, "SAS_WORKFLOW_TRIGGERS");
			triggerBuilder.startAt(settings.getStartTime());
			triggerBuilder.withSchedule(CronScheduleBuilder.cronSchedule(settings.getCronExpression()));
			
			if (null != settings.getEndDate()) 
				triggerBuilder.endAt(settings.getEndDate()); 			
			
			trigger = (CronTrigger)triggerBuilder.build();
		} catch (RuntimeException e) {
			// Quartz wraps the parse error of a bad cron expression in a RuntimeException; it is
			// only logged and null is returned to the caller.
			logger.error(e);
		}
		
		return trigger;
	}
}
