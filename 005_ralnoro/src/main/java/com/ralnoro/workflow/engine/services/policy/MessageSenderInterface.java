package com.ralnoro.workflow.engine.services.policy;

import com.ralnoro.workflow.engine.InternalWorkflowEvent;

import java.util.List;

import javax.jms.JMSException;

/**
 * Sends workflow events and policy execution messages to the messaging system.
 */
public interface MessageSenderInterface {

	void sendEvent(InternalWorkflowEvent event) throws JMSException;

	/**
	 * Sends one message per triggered policy. Each message carries the policy id and the event
	 * that triggered it.
	 */
	void sendPolicyExecuteMessages(List<PolicyExecuteMessage> messages) throws JMSException;
}
