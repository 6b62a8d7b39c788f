package com.ralnoro.workflow.engine.services.policy.impl;

import com.ralnoro.workflow.engine.InternalWorkflowEvent;
import com.ralnoro.workflow.engine.services.policy.MessageSenderInterface;
import com.ralnoro.workflow.engine.services.policy.PolicyExecuteMessage;

import java.util.List;

import javax.jms.JMSException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jms.core.JmsTemplate;

/**
 * JMS specific class to encapsulate conversion of a <code>Message</code> to
 * JMS message.
 */
public class JMSSender implements MessageSenderInterface {

	/**
	 * The JmsTemplate used to send PolicyExecuteMessages to JMS
	 */
	@Autowired
	private JmsTemplate jmsTemplate;

	/**
	 * Constructs a new JMSSender. Called by the Spring context.
	 * 
	 * @param jmsTemplate
	 *            the JmsTemplate used to send messages
	 */
	@Autowired
	public JMSSender(JmsTemplate jmsTemplate) {
		// Both the field injection and this constructor set the same template; the constructor
		// value is the one used.
		this.jmsTemplate = jmsTemplate;
	}

	public void sendEvent(InternalWorkflowEvent event) {
		// The template's configured message converter turns the event into a JMS message.
		this.jmsTemplate.convertAndSend(event);
	}

	/**
	 * Sends the specified list of PolicyExecuteMessages to the messaging
	 * subsystem
	 * @throws JMSException 
	 */
	public void sendPolicyExecuteMessages(List<PolicyExecuteMessage> messages) throws JMSException {
		// The whole list is sent as a single message, not one message per policy.
		this.jmsTemplate.convertAndSend(messages);
	}
}
