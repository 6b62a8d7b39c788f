package com.ralnoro.workflow.engine.services.policy;

import com.ralnoro.workflow.engine.InternalWorkflowEvent;
import com.ralnoro.workflow.engine.WorkflowObjectId;

import java.io.Serializable;

/**
 * The message sent for one triggered policy: the id of the policy and the event that triggered
 * it.
 */
public class PolicyExecuteMessage implements Serializable {

	/**
	 * Java serialization also writes the event field, so the event must be serializable or null
	 * for the message to be sent.
	 */
	private static final long serialVersionUID = 1L;

	private final WorkflowObjectId workflowObjectId;
	private final InternalWorkflowEvent event;

	public PolicyExecuteMessage(WorkflowObjectId workflowObjectId, InternalWorkflowEvent event) {
		this.workflowObjectId = workflowObjectId;
		this.event = event;
	}

	/**
	 * @return the id of the policy to execute
	 */
	public WorkflowObjectId getWorkflowObjectId() {
		return workflowObjectId;
	}

	/**
	 * @return the event that triggered the policy
	 */
	public InternalWorkflowEvent getEvent() {
		return event;
	}

	@Override
	public String toString() {
		// Used in logs. It names the policy id and the event.
		return "PolicyExecuteMessage(policy=" + workflowObjectId + ", event=" + event + ")";
	}
}
