package com.ralnoro.workflow.engine.services.policy.impl;

import com.ralnoro.workflow.engine.InternalWorkflowEvent;
import com.ralnoro.workflow.engine.services.policy.PolicyException;
import com.ralnoro.workflow.engine.services.policy.PolicyExecuteMessage;

import java.util.List;

/**
 * An interface that defines the contract for a <code>PolicyExecuteMessage</code> 
 * handling <code>Object</code>.
 */
public interface EventHandlerInterface {
	
	/**
	 * Handles one workflow event received on its own, separate from batched policy execution
	 * messages.
	 */
	public void event(InternalWorkflowEvent event);
	
	/**
	 * Handles the <code>WorkflowObject</code>s contained by the
	 * specified messages.
	 * 
	 * @param messages
	 *            The <code>PolicyExecuteMessage</code>s containing the
	 *            <code>WorkflowObject</code>s to process
	 * @throws PolicyException
	 *             
	 */
	public void policyExecuteMessages(List<PolicyExecuteMessage> messages) throws PolicyException;

}
