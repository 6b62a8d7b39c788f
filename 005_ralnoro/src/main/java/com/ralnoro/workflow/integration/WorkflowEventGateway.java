package com.ralnoro.workflow.integration;

import com.ralnoro.workflow.engine.InternalWorkflowEvent;

import org.springframework.integration.annotation.Gateway;

/**
 * An outbound gateway for sending an InternalWorkflowEvent object as a message payload.
 * 	<p>
 * The rest of the work, including sending additional data and 
 * headers to perform routing and transformation operations, 
 * is performed by the components specified by the Spring Integration configuration.
 */
public interface WorkflowEventGateway {
	
	/**
	 * Sends the given event through the gateway.
	 */
	@Gateway
	void sendWorkflowEvent(InternalWorkflowEvent event);

}
