package com.ralnoro.workflow.engine.services.policy.impl;

import com.ralnoro.workflow.engine.InternalWorkflowEvent;
import com.ralnoro.workflow.engine.services.policy.PolicyExecuteMessage;

import java.util.List;

/**
 * An interface that defines the contract for a 
 * <code>PolicyExecuteMessage</code> handling <code>Object</code>.
 */
public interface MessageDelegateInterface {
	
	/**
	 * Handles a received workflow event.
	 */
	public void handleMessage(InternalWorkflowEvent event); 
	
	/**
	 * Handles the <code>WorkflowObject</code>s contained by the
	 * specified messages.
	 * 
	 * @param messages The <code>PolicyExecuteMessage</code>s containing the 
	 * <code>WorkflowObject</code>s to process
	 * 
	 */
	public void handleMessage (List<PolicyExecuteMessage> messages);

}
