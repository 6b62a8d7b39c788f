/*
 * Sends audit records to a JMS queue inside JTA transactions. The queue and the container
 * transaction manager are looked up in JNDI. The queue becomes the default destination of a
 * transacted JmsTemplate. That template and a Spring JtaTransactionManager feed a JMS-based audit
 * trail manager, which is registered with the CAS audit plan. None of these beans exist when the
 * no-jms profile is active.
 */
package com.ralnoro.svcs.security.authentication.config;

import com.ralnoro.svcs.security.authentication.audit.JmsAuditTrailManager;

import javax.jms.ConnectionFactory;
import javax.jms.Queue;
import javax.transaction.TransactionManager;

import org.apereo.cas.audit.AuditTrailExecutionPlanConfigurer;
import org.apereo.cas.configuration.CasConfigurationProperties;
import org.apereo.inspektr.audit.AuditTrailManager;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.jndi.JndiObjectFactoryBean;
import org.springframework.transaction.jta.JtaTransactionManager;

@Configuration(value = "sasAuditConfiguration", proxyBeanMethods = false)
@EnableConfigurationProperties(CasConfigurationProperties.class)
@Profile("!no-jms")
public class SasAuditConfiguration
{

	@Bean
	public JndiObjectFactoryBean auditQueue()
	{
		var objectFactoryBean = new JndiObjectFactoryBean();

		// With resourceRef true, a name without a prefix such as jms/AuditQueue is looked up as
		// java:comp/env/jms/AuditQueue.
		objectFactoryBean.setResourceRef(true);
		objectFactoryBean.setJndiName("jms/AuditQueue");
		// The factory exposes a proxy that implements Queue, which is what lets auditJmsTemplate
		// receive it by that type.
		objectFactoryBean.setProxyInterface(Queue.class);

		return objectFactoryBean;
	}

	@Bean
	public JmsTemplate auditJmsTemplate(ConnectionFactory connectionFactory, Queue auditQueue)
	{
		var auditJmsTemplate = new JmsTemplate(connectionFactory);

		auditJmsTemplate.setDefaultDestination(auditQueue);
		// Outside a managed transaction each send commits its own local JMS transaction, while
		// inside a JTA transaction the send joins that transaction.
		auditJmsTemplate.setSessionTransacted(true);

		return auditJmsTemplate;
	}

	@Bean
	public JndiObjectFactoryBean atomikosTransactionManager()
	{
		var objectFactoryBean = new JndiObjectFactoryBean();

		objectFactoryBean.setResourceRef(true);
		objectFactoryBean.setJndiName("TransactionManager");
		objectFactoryBean.setProxyInterface(TransactionManager.class);

		return objectFactoryBean;
	}

	@Bean
	public JtaTransactionManager transactionManager(TransactionManager atomikosTransactionManager)
	{
		// Adapts the JNDI-provided javax.transaction manager to Spring's transaction abstraction.
		return new JtaTransactionManager(atomikosTransactionManager);
	}

	@Bean
	public AuditTrailManager jmsAuditTrailManager(JmsTemplate auditJmsTemplate,
												  JtaTransactionManager transactionManager)
	{
		return new JmsAuditTrailManager(auditJmsTemplate, transactionManager);
	}

	@Bean
	public AuditTrailExecutionPlanConfigurer jmsAuditTrailExecutionPlanConfigurer(
			AuditTrailManager jmsAuditTrailManager)
	{
		return plan -> plan.registerAuditTrailManager(jmsAuditTrailManager);
	}

}
