/*
 * Converts an engine-internal workflow event into a framework WorkflowEvent. ProcessStarted
 * becomes TaskStarted and every other event type becomes TaskFinished. Process id, user, root
 * process id, label, tags and version are then copied from the internal event's attribute map by
 * fixed keys.
 */
package com.ralnoro.workflow.integration;

import com.ralnoro.workflow.engine.InternalWorkflowEvent;
import com.ralnoro.workflow.framework.client.WorkflowEvent;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A transformer class to transform internal workflow events into Workflow Manager events
 * 
 */
public class WorkflowEventTransformer {
	
	public WorkflowEvent transform(InternalWorkflowEvent internalEvent) {
		WorkflowEvent event = null;
		if (InternalWorkflowEvent.EventType.ProcessStarted.equals(internalEvent.getEventType())) {
			event = new WorkflowEvent(WorkflowEvent.WorkflowEventType.TaskStarted);
		}else{
			event = new WorkflowEvent(WorkflowEvent.WorkflowEventType.TaskFinished);
		}
		Map<String, Object> attributes = internalEvent.getEventAttributes();
		event.setTaskId((String) attributes.get("ProcessID"));
		event.setUser((String) attributes.get("User"));
		event.setRootTaskId((String)attributes.get("RootProcessId")); 
		event.setTaskId((String)attributes.get("ProcessID"));
		event.setLabel((String)attributes.get("ProcessLabel"));
		// Tags default to an empty set when the attribute is absent, so setTags never receives
		// null; a value that is not a Set throws ClassCastException here.
		Set<String> tags = (Set<String>)attributes.get("ProcessTags");
		if(null == tags) {
			tags =new HashSet<String>(0);
		}
		event.setTags(tags);
		event.setVersion((String)attributes.get("Version"));
		return event;
	}
}
