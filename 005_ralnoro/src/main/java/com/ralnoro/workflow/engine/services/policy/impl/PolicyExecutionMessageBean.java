package com.ralnoro.workflow.engine.services.policy.impl;

import com.ralnoro.workflow.engine.InternalWorkflowEvent;
import com.ralnoro.workflow.engine.services.policy.PolicyException;
import com.ralnoro.workflow.engine.services.policy.PolicyExecuteMessage;

import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * A simple delegate class used to handle messages containing
 * <code>PolicyExecuteMessage</code>.  This is an implementation
 * delegate class that keeps the Workflow objects as POJOs and Spring 
 * as the IoC container.
 */
public class PolicyExecutionMessageBean 
		implements MessageDelegateInterface {	
	
	/**
	 * Provides the logging channel for this class.
	 */
	private static final Logger logger = 
			Logger.getLogger(PolicyExecutionMessageBean.class);
	
	/** The <code>EventHandlerInterface</code> the received messages are
	 *  passed to
	 */
	@Autowired
	EventHandlerInterface eventHandler;

	/**
	 * Called by Spring to set the event handler instance
	 * 
	 * @param evtHandler
	 *            the eventHandler
	 */
	@Autowired
	public void setEventHandler(EventHandlerInterface evtHandler) {
		// Replaces the field-injected handler; the two must point at the same bean.
		this.eventHandler = evtHandler;
	}
	
	/**
	 * Handles workflow events sent from the workflow engine.  
	 * 
	 * @param message the <code>InternalWorkflowEvent</code> received
	 */
	public void handleMessage(InternalWorkflowEvent message){
		if (logger.isDebugEnabled()){
			logger.debug("Received workflow event.");
		}
		// No null check: a missing handler results in a NullPointerException.
		this.eventHandler.event(message);		
	}
	
	/**
	 * Handles messages sent from the workflow engine containing 
	 * <code>PolicyExecuteMessage</code>s.  
	 * 
	 * @param messages the <code>PolicyExecuteMessage</code>s received
	 */
	public void handleMessage(List<PolicyExecuteMessage> messages){
		if (logger.isDebugEnabled()){
			// A null list gives a NullPointerException here, but only when debug logging is on.
			logger.debug("Received " + messages.size() + " policy execution messages.");
		}
		try {
			// PolicyException is logged and swallowed, so the message counts as consumed and is
			// not redelivered by this method.
			this.eventHandler.policyExecuteMessages(messages);
		} catch (PolicyException e) {
			logger.error("Could not handle policy execute message.", e);
		}		
	}

}
