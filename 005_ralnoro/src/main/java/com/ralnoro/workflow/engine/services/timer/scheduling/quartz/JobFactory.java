/*
 * Converts a timer spec's event into a Quartz job detail and back. toMap flattens the event's
 * name, source and scope node id under the "eventProp:" prefix, then adds its attributes;
 * createJobDetail stores that map in the job's data map. eventFromMap reverses this, so the two
 * methods must agree on the prefixed keys.
 */
package com.ralnoro.workflow.engine.services.timer.scheduling.quartz;

import com.ralnoro.workflow.engine.InternalWorkflowEvent;
import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.mediation.TimerSpec;
import com.ralnoro.workflow.util.UniqueId;

import java.util.HashMap;
import java.util.Map;

import org.quartz.JobDetail;
import org.quartz.impl.JobDetailImpl;

/**
 * JobFactory is responsible for instantiating the proper quartz job definitions to be executed,
 * including workflow object properties.
 *
 */
class JobFactory {

	public static final String EVENT_PROP_PRFX = "eventProp:";

	private static final String SCOPE_NODE = "scopeNodeId";
	
	private static final String EVENT_SOURCE = "eventSource";
	
	private static final String EVENT_NAME = "eventName";
	
	public static JobDetail createJobDetail(final TimerSpec spec) {
		String id = UniqueId.getId();
		JobDetailImpl jobDetail = new JobDetailImpl(id,"SAS-WORKFLOW-JOBS",WorkflowJob.class);
		
		jobDetail.getJobDataMap().putAll(toMap(spec.getEvent()));
		
		// Ask the scheduler to re-run the job after a recovery situation.
		jobDetail.setRequestsRecovery(true);
		return jobDetail;
	}
	
	public static Map toMap(InternalWorkflowEvent event) {
		HashMap<String,Object> props = new HashMap<String,Object>();
    props.put(EVENT_PROP_PRFX + EVENT_NAME, event.getEventName());
		props.put(EVENT_PROP_PRFX + EVENT_SOURCE, event.getEventSource());
		WorkflowObjectId id = event.getScopeNodeId();
		// The scope node entry is left out when the event has none, and eventFromMap then rebuilds
		// the event with a null id.
		if (null != id)
			props.put(EVENT_PROP_PRFX + SCOPE_NODE, id.getId());
	
		props.putAll(event.getEventAttributes());	
		return props;
	}
	
	public static InternalWorkflowEvent eventFromMap(Map eventProps) {
		// remove changes the caller's map, so the prefixed keys are gone before the rest of the
		// map is passed on as the event's attributes.
		String eventName = (String) eventProps.remove(EVENT_PROP_PRFX + EVENT_NAME);
		String eventSource = (String) eventProps.remove(EVENT_PROP_PRFX + EVENT_SOURCE);
		String snid = (String) eventProps.remove(EVENT_PROP_PRFX + SCOPE_NODE);
		
		WorkflowObjectId id = null;
		if (null != snid)
			id = new WorkflowObjectId(snid);
		
		return new InternalWorkflowEvent(eventName, eventSource, eventProps, id);
	}

}
