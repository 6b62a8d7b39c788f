package com.ralnoro.workflow.server;

import com.ralnoro.svcs.authentication.helper.SpringSecurityContextFactory;
import com.ralnoro.svcs.config.client.ConfigurationServiceInterface;
import com.ralnoro.svcs.config.client.LocalConfigurationService;
import com.ralnoro.svcs.directives.client.DirectiveServiceInterface;
import com.ralnoro.svcs.directives.client.LocalDirectiveService;
import com.ralnoro.svcs.jobexecution.client.LocalJobExecutionService;
import com.ralnoro.svcs.mail.client.MailServiceInterface;
import com.ralnoro.svcs.mail.client.SmtpMailService;
import com.ralnoro.workflow.engine.impl.EventMessageDelegate;
import com.ralnoro.workflow.engine.mgmt.WorkflowMgmtBean;
import com.ralnoro.workflow.engine.services.authentication.AuthenticationService;
import com.ralnoro.workflow.engine.services.policy.impl.PolicyExecutionMessageBean;
import com.ralnoro.workflow.engine.services.policy.impl.PolicyExecutorImpl;
import com.ralnoro.workflow.engine.services.policy.impl.WorkflowEventHandler;
import com.ralnoro.workflow.framework.client.WorkflowDefinitionService;
import com.ralnoro.workflow.framework.client.WorkflowTaskService;
import com.ralnoro.workflow.integration.SchedulingEventTransformer;

import java.util.Arrays;

import javax.jms.ObjectMessage;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.DependsOn;
import org.springframework.integration.channel.DirectChannel;
import org.springframework.integration.handler.ServiceActivatingHandler;
import org.springframework.integration.support.MessageBuilder;
import org.springframework.integration.transformer.MessageTransformingHandler;
import org.springframework.integration.transformer.MethodInvokingTransformer;
import org.springframework.jms.listener.DefaultMessageListenerContainer;
import org.springframework.jms.listener.adapter.MessageListenerAdapter;
import org.springframework.jmx.export.annotation.AnnotationMBeanExporter;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

/**
 * Policies, outside events and the management bean (imported by {@link WorkflowServer}):
 * <ul>
 * <li>the message broker inside the server; the engine's policy trigger and timer jobs send to its
 * queue {@value WorkflowEngineConfiguration#POLICY_QUEUE}, whose listener hands each message to the
 * {@link PolicyExecutionMessageBean}, then the event handler and the policy executor;</li>
 * <li>commands from outside: a {@link com.ralnoro.svcs.events.workflow.WorkflowEvent} on the queue
 * {@value #EVENT_QUEUE}, or a scheduling service event on {@value #SCHEDULING_QUEUE} (made a start
 * command by the {@link SchedulingEventTransformer}), go to the {@link EventMessageDelegate};</li>
 * <li>the services that policies call: configuration, directives, mail, job execution;</li>
 * <li>the JMX export of the management bean.</li>
 * </ul>
 * Settings: workflow.jms.connector (an address of the broker for clients outside the server),
 * workflow.mail.host, workflow.mail.port and workflow.mail.from (the SMTP server of the mails that
 * policies send).
 */
@Configuration
public class PolicyServicesConfiguration {

	/**
	 * Outside senders must use these two queue names; the broker creates a queue the first time it
	 * is used.
	 */
	static final String EVENT_QUEUE = "workflow.events";

	static final String SCHEDULING_QUEUE = "workflow.scheduling.events";

	/**
	 * The broker named in the engine's vm:// connection factory; with the setting
	 * workflow.jms.connector (for example tcp://localhost:61616) it is also open to clients outside
	 * the server.
	 */
	@Bean(initMethod = "start", destroyMethod = "stop")
	public BrokerService jmsBroker(@Value("${workflow.jms.connector:}") String connector) throws Exception {
		BrokerService broker = new BrokerService();
		broker.setBrokerName("workflow");
		// Without persistence, messages still waiting in the queues are lost when the server
		// stops.
		broker.setPersistent(false);
		// The broker registers no MBeans of its own; only the beans marked as managed resources
		// are exported, through mbeanExporter.
		broker.setUseJmx(false);
		if (!connector.isEmpty()) {
			broker.addConnector(connector);
		}
		return broker;
	}

	// policies

	@Bean(initMethod = "initialize", destroyMethod = "shutdown")
	public ThreadPoolTaskExecutor policyTaskExecutor() {
		ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();
		// With the executor's default unbounded queue no thread is added past these five, so
		// further policies wait in the queue.
		executor.setCorePoolSize(5);
		executor.setThreadNamePrefix("policy-");
		return executor;
	}

	@Bean(initMethod = "init")
	public PolicyExecutorImpl policyExecutor() {
		PolicyExecutorImpl executor = new PolicyExecutorImpl();
		// In a @Configuration class this call returns the policyTaskExecutor bean, not a second
		// pool.
		executor.setTaskExecutor(policyTaskExecutor());
		return executor;
	}

	@Bean(initMethod = "init")
	public WorkflowEventHandler workflowEventHandler() { return new WorkflowEventHandler(); }

	@Bean
	public PolicyExecutionMessageBean policyExecutionMessageBean() { return new PolicyExecutionMessageBean(); }

	@Bean
	@DependsOn("jmsBroker")
	public DefaultMessageListenerContainer policyMessageListener(ActiveMQConnectionFactory jmsConnectionFactory) {
		DefaultMessageListenerContainer container = new DefaultMessageListenerContainer();
		container.setConnectionFactory(jmsConnectionFactory);
		container.setDestinationName(WorkflowEngineConfiguration.POLICY_QUEUE);
		container.setMessageListener(new MessageListenerAdapter(policyExecutionMessageBean()));
		return container;
	}

	// commands from outside events

	@Bean
	public EventMessageDelegate eventMessageDelegate(WorkflowDefinitionService workflowDefinitionService,
			WorkflowTaskService workflowTaskService) {
		EventMessageDelegate delegate = new EventMessageDelegate();
		delegate.setWorkflowDefinitionService(workflowDefinitionService);
		delegate.setWorkflowTaskService(workflowTaskService);
		return delegate;
	}

	/** The commands carry the sender's security context, so their queue accepts its classes. */
	@Bean
	@DependsOn("jmsBroker")
	public DefaultMessageListenerContainer eventMessageListener(EventMessageDelegate eventMessageDelegate) {
		// This listener has its own factory, so the list of packages applies to this queue only.
		// With create=false the connection fails unless the broker named workflow is running.
		ActiveMQConnectionFactory factory = new ActiveMQConnectionFactory("vm://workflow?create=false");
		// Classes outside these packages are refused when the listener deserialises an
		// ObjectMessage body.
		factory.setTrustedPackages(Arrays.asList("com.ralnoro", "java.util", "java.lang", "org.springframework.security",
				"org.jasig.cas.client"));
		DefaultMessageListenerContainer container = new DefaultMessageListenerContainer();
		container.setConnectionFactory(factory);
		container.setDestinationName(EVENT_QUEUE);
		container.setMessageListener(new MessageListenerAdapter(eventMessageDelegate));
		return container;
	}

	@Bean
	public DirectChannel schedulingEventChannel() { return new DirectChannel(); }

	@Bean
	public DirectChannel workflowCommandChannel() { return new DirectChannel(); }

	@Bean
	public SchedulingEventTransformer schedulingEventTransformer(SpringSecurityContextFactory springSecurityContextFactory) {
		SchedulingEventTransformer transformer = new SchedulingEventTransformer();
		transformer.setSpringSecurityContextFactory(springSecurityContextFactory);
		return transformer;
	}

	@Bean
	public MessageTransformingHandler schedulingEventTransformingHandler(SchedulingEventTransformer schedulingEventTransformer) {
		MessageTransformingHandler handler = new MessageTransformingHandler(
				new MethodInvokingTransformer(schedulingEventTransformer, "transform"));
		// A DirectChannel calls its subscriber in the sender's thread, so transform and delegate
		// both run in the JMS listener's thread, and their exceptions reach the listener.
		handler.setOutputChannel(workflowCommandChannel());
		// The subscription is made as this bean is created; until then a send to
		// schedulingEventChannel finds no subscriber.
		schedulingEventChannel().subscribe(handler);
		return handler;
	}

	@Bean
	public ServiceActivatingHandler workflowCommandHandler(EventMessageDelegate eventMessageDelegate) {
		// handleMessage is the same method that the event queue's listener adapter calls, so both
		// routes reach the delegate in one way.
		ServiceActivatingHandler handler = new ServiceActivatingHandler(eventMessageDelegate, "handleMessage");
		workflowCommandChannel().subscribe(handler);
		return handler;
	}

	@Bean
	@DependsOn("jmsBroker")
	public DefaultMessageListenerContainer schedulingEventListener(ActiveMQConnectionFactory jmsConnectionFactory) {
		DefaultMessageListenerContainer container = new DefaultMessageListenerContainer();
		container.setConnectionFactory(jmsConnectionFactory);
		container.setDestinationName(SCHEDULING_QUEUE);
		// The cast takes an ObjectMessage for granted; a message of another type ends in a
		// ClassCastException in the listener.
		container.setMessageListener((javax.jms.MessageListener) message -> {
			try {
				schedulingEventChannel().send(MessageBuilder.withPayload(((ObjectMessage) message).getObject()).build());
			} catch (javax.jms.JMSException e) {
				// onMessage cannot throw the checked JMSException, so it is wrapped and passed to
				// the container as a failed message.
				throw new IllegalStateException(e);
			}
		});
		return container;
	}

	// the services that policies call

	@Bean
	public ConfigurationServiceInterface policyConfigurationService() throws Exception { return new LocalConfigurationService(); }

	@Bean
	public DirectiveServiceInterface directiveService() throws Exception { return new LocalDirectiveService(); }

	@Bean
	public MailServiceInterface mailService(@Value("${workflow.mail.host:localhost}") String host,
			@Value("${workflow.mail.port:25}") int port, @Value("${workflow.mail.from:workflow@localhost}") String from) {
		// Without settings, mails go to localhost on port 25 and are sent from workflow@localhost.
		return new SmtpMailService(host, port, from);
	}

	@Bean
	public LocalJobExecutionService jobExecutionService() throws Exception { return new LocalJobExecutionService(); }

	// management

	@Bean
	public WorkflowMgmtBean workflowMgmtBean(AuthenticationService authenticationService) throws Exception {
		WorkflowMgmtBean bean = new WorkflowMgmtBean();
		// The context is fetched once, here; the bean keeps it for all its later operations.
		bean.setSecurityContext(authenticationService.getSecuredSecurityContext());
		return bean;
	}

	/** Exports the beans marked as managed resources (the management bean, the nonce store). */
	@Bean
	public AnnotationMBeanExporter mbeanExporter() { return new AnnotationMBeanExporter(); }
}
