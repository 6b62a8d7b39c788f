/*
 * Contract for objects that consume a WorkflowEvent and act on it.
 */
package com.ralnoro.workflow.engine.impl;

import com.ralnoro.svcs.events.workflow.WorkflowEvent;

public interface EventMessageHandlerInterface {
	public void handleMessage(WorkflowEvent event);
}
