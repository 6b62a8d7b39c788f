package com.ralnoro.workflow.engine.services.timer.scheduling.quartz;

import com.ralnoro.workflow.engine.InternalWorkflowEvent;
import com.ralnoro.workflow.engine.services.policy.MessageSenderInterface;
import com.ralnoro.workflow.engine.services.timer.scheduling.SchedulingRequestException;
import com.ralnoro.workflow.engine.services.timer.scheduling.basic.SchedulerException;
import com.ralnoro.workflow.util.spring.WorkflowServiceUtil;

import javax.jms.JMSException;

import org.apache.log4j.Logger;
import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.JobKey;

/*
 * This is a workflow Job that is instantiated by a Scheduler.  In Quartz,
 * the Job is created as a new object for each execution of the logic below.
 */
public class WorkflowJob implements Job {
	/**
	 * The job group name and data map key are shared with the code that schedules these jobs and
	 * must match it.
	 */
	public static final String JOB_GROUP = "SAS-WORKFLOW-JOBS";
	public static final String EVENT_KEY = "SASWorkflowEvent";
	
	private static final Logger logger = Logger.getLogger(WorkflowJob.class);
		
	/* (non-Javadoc)
	 * @see org.quartz.Job#execute(org.quartz.JobExecutionContext)
	 */
	public void execute(JobExecutionContext context) throws JobExecutionException {
		JobDetail details = context.getJobDetail();
		 JobKey key = details.getKey();
		
		// only DEBUG if needed
		if (logger.isDebugEnabled()) {
		    logger.debug("Running job " + key.getName());
		}

		// The event name is dereferenced without a null check, so a map that yields no event or a
		// null name fails with NullPointerException.
		InternalWorkflowEvent event = recreateEvent(
				details.getJobDataMap());
		
		// An empty event name means the job carries no usable event, which is reported to Quartz
		// as a job failure.
		if (event.getEventName().equals(""))
			throw new JobExecutionException(new SchedulingRequestException("No event found for job:" + key.getName()));

		// send failures are only logged
		try {
		    sendEventNotification(event);
		} catch (SchedulerException e) {
			// Sending is not retried, and the job still ends normally for Quartz.
			logger.error("Error handling event " + event + ": " + e.getMessage(), e);
		}
	}


	/**
	 * Given a JobDataMap, create and return an event.
	 * The JobDataMap should contain a field with the key name of the
	 * constant EVENT_KEY.
	 * If no such entry exists, the event is built from the map's entries.
	 * @param map
	 * @return
	 */
	protected InternalWorkflowEvent recreateEvent(JobDataMap map) {
		InternalWorkflowEvent event = null;
		// A serialized event stored under EVENT_KEY takes precedence; otherwise the event is
		// rebuilt from the individual map entries.
		if (null != map.get(EVENT_KEY)) {
		    event = (InternalWorkflowEvent) map.get(EVENT_KEY);
		} else {
		    event = JobFactory.eventFromMap(map);
		}
		return event;
	}
	

	
	protected void sendEventNotification(InternalWorkflowEvent event) throws SchedulerException {
		try {
			if (logger.isDebugEnabled())
			    logger.debug("sendEventNotification(): SASWorkflowEvent = " + event);
			// A null event is skipped silently rather than treated as an error.
			if (null != event) {
	    	    MessageSenderInterface sender = WorkflowServiceUtil.getMessageSender();
		        sender.sendEvent(event);
			}
		} catch (JMSException e) {
			String message = "Could not send Timer Expiration Event Notification request to Policy Execution Service.";
			logger.error(message, e);
			throw new SchedulerException(message, e);
		}
	}
	
	
	
}
