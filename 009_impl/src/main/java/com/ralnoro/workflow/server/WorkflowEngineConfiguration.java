/*
 * Wires the workflow engine into one Spring context. At startup the schema script runs against the
 * DataSource, MyBatis builds a session factory from its XML file, and each DAO bean receives that
 * factory through the dao helper. The AspectJ auto-proxy creator proxies the framework services
 * and the engine facade with the three Advisor beans, which give each call one transaction and an
 * exception interceptor. Events sent through the gateway cross a publish-subscribe channel, are
 * transformed, and are published again on the client channel. Messages sent with the JmsTemplate
 * go to the policy queue of the in-process broker; when sent inside a transaction, they leave only
 * on commit.
 */
package com.ralnoro.workflow.server;

import com.ralnoro.services.LocalMetadataServer;
import com.ralnoro.services.information.InformationServiceInterface;
import com.ralnoro.services.information.local.LocalInformationService;
import com.ralnoro.services.session.LocalSessionService;
import com.ralnoro.services.session.SessionServiceInterface;
import com.ralnoro.services.user.LocalUserService;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.services.user.UserServiceInterface;
import com.ralnoro.svcs.comments.client.CommentServiceInterface;
import com.ralnoro.svcs.comments.client.LocalCommentService;
import com.ralnoro.svcs.data.vendor.DatabaseVendor;
import com.ralnoro.svcs.events.client.senders.EventSenderInterface;
import com.ralnoro.svcs.events.client.senders.MailingEventSender;
import com.ralnoro.svcs.keygen.client.KeygenServiceInterface;
import com.ralnoro.svcs.keygen.client.JdbcKeygenService;
import com.ralnoro.svcs.mail.client.MailServiceInterface;
import com.ralnoro.workflow.engine.aop.definition.SuccessfulCreateWorkflowAuditAdvice;
import com.ralnoro.workflow.engine.aop.definition.SuccessfulCreateWorkflowByIdAuditAdvice;
import com.ralnoro.workflow.engine.aop.definition.SuccessfulStartWorkflowAuditAdvice;
import com.ralnoro.workflow.engine.aop.definition.SuccessfulStartWorkflowByIdAuditAdvice;
import com.ralnoro.workflow.engine.aop.task.SuccessfulStartAuditAdvice;
import com.ralnoro.workflow.engine.aop.task.SuccessfulStopAuditAdvice;
import com.ralnoro.workflow.engine.dao.CommandRepository;
import com.ralnoro.workflow.engine.dao.ObjectRepository;
import com.ralnoro.workflow.engine.impl.WorkflowEngineImpl;
import com.ralnoro.workflow.engine.impl.WorkflowExceptionInterceptor;
import com.ralnoro.workflow.engine.persistence.dao.mybatis.BaseDAO;
import com.ralnoro.workflow.engine.persistence.dao.mybatis.DefinitionDAOImpl;
import com.ralnoro.workflow.engine.persistence.dao.mybatis.OperandDAOImpl;
import com.ralnoro.workflow.engine.persistence.dao.mybatis.PolicyDAOImpl;
import com.ralnoro.workflow.engine.persistence.dao.mybatis.ProcessDAOImpl;
import com.ralnoro.workflow.engine.persistence.dao.mybatis.QueryDAOImpl;
import com.ralnoro.workflow.engine.persistence.dao.mybatis.StatusDAOImpl;
import com.ralnoro.workflow.engine.persistence.dao.mybatis.TagDAOImpl;
import com.ralnoro.workflow.engine.persistence.impl.TaskRepositoryImpl;
import com.ralnoro.workflow.engine.services.authentication.impl.AuthenticationServiceBean;
import com.ralnoro.workflow.engine.services.authorization.impl.AuthorizationServiceBean;
import com.ralnoro.workflow.engine.services.command.impl.ProcessCommandServiceBean;
import com.ralnoro.workflow.engine.services.comment.impl.CommentServiceBean;
import com.ralnoro.workflow.engine.services.directory.impl.DirectoryServiceBean;
import com.ralnoro.workflow.engine.services.notification.impl.NotificationServiceBean;
import com.ralnoro.workflow.engine.services.object.impl.ProcessObjectServiceBean;
import com.ralnoro.workflow.engine.services.policy.impl.JMSSender;
import com.ralnoro.workflow.engine.services.policy.impl.PolicyTrigger;
import com.ralnoro.workflow.engine.services.timer.impl.TimerServiceBean;
import com.ralnoro.workflow.engine.services.timer.scheduling.SchedulingRequestHandler;
import com.ralnoro.workflow.framework.impl.WorkflowDefinitionServiceImpl;
import com.ralnoro.workflow.framework.impl.WorkflowServiceExceptionInterceptor;
import com.ralnoro.workflow.framework.impl.WorkflowTaskQueryServiceImpl;
import com.ralnoro.workflow.framework.impl.WorkflowTaskServiceImpl;
import com.ralnoro.workflow.integration.WorkflowEventGateway;
import com.ralnoro.workflow.integration.WorkflowEventTransformer;
import com.ralnoro.workflow.util.spring.WorkflowServiceUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.Properties;

import javax.sql.DataSource;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.ibatis.session.SqlSessionFactory;
import org.quartz.Scheduler;
import org.quartz.impl.StdSchedulerFactory;
import org.mybatis.spring.SqlSessionFactoryBean;
import org.springframework.aop.Advisor;
import org.springframework.aop.aspectj.AspectJExpressionPointcut;
import org.springframework.aop.support.DefaultPointcutAdvisor;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.EnableAspectJAutoProxy;
import org.springframework.core.io.ClassPathResource;
import org.springframework.integration.channel.PublishSubscribeChannel;
import org.springframework.integration.config.EnableIntegration;
import org.springframework.integration.gateway.GatewayProxyFactoryBean;
import org.springframework.integration.transformer.MessageTransformingHandler;
import org.springframework.integration.transformer.MethodInvokingTransformer;
import org.springframework.jdbc.datasource.init.DataSourceInitializer;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextImpl;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.interceptor.MatchAlwaysTransactionAttributeSource;
import org.springframework.transaction.interceptor.TransactionInterceptor;
import org.springframework.util.ClassUtils;

/**
 * The beans of the workflow engine: MyBatis DAOs on the PostgreSQL schema, the repositories, the
 * engine's internal services, the framework services and the engine facade, with transactions,
 * exception translation and audit advices around the facades. Every bean is the project's own class;
 * what the fields marked {@code @Autowired} need is found by type.
 */
@Configuration
@EnableAspectJAutoProxy
@EnableIntegration
public class WorkflowEngineConfiguration {

	/**
	 * This is a classpath location read with ClassPathResource. If the resource is missing, the
	 * initializer fails and the context does not start.
	 */
	static final String SCHEMA = "com/ralnoro/workflow/server/schema-postgresql.sql";

	/** Creates the engine's tables that do not exist yet. */
	@Bean
	public DataSourceInitializer workflowSchemaInitializer(DataSource dataSource) {
		DataSourceInitializer initializer = new DataSourceInitializer();
		initializer.setDataSource(dataSource);
		// The populator keeps its defaults: statements end at ';' and continueOnError is false, so
		// the first failing statement aborts startup.
		initializer.setDatabasePopulator(new ResourceDatabasePopulator(new ClassPathResource(SCHEMA)));
		return initializer;
	}

	/**
	 * Beans that ask for a SqlSessionFactory get the factory this FactoryBean builds from the
	 * DataSource and the XML file, not the FactoryBean itself.
	 */
	@Bean
	public SqlSessionFactoryBean sqlSessionFactory(DataSource dataSource) {
		SqlSessionFactoryBean factory = new SqlSessionFactoryBean();
		factory.setDataSource(dataSource);
		// The MyBatis settings come from this classpath file, which is parsed when the factory is
		// built. A missing or invalid file stops startup.
		factory.setConfigLocation(new ClassPathResource("com/ralnoro/workflow/server/mybatis-config.xml"));
		return factory;
	}

	@Bean
	public DatabaseVendor databaseVendor() {
		// Code that asks for a DatabaseVendor is told PostgreSQL, the database the SCHEMA script
		// is written for.
		return DatabaseVendor.POSTGRES;
	}

	private static <T extends BaseDAO> T dao(T dao, SqlSessionFactory sqlSessionFactory) {
		dao.setSqlSessionFactory(sqlSessionFactory);
		return dao;
	}

	@Bean
	public ProcessDAOImpl processDAO(SqlSessionFactory f) { return dao(new ProcessDAOImpl(), f); }

	@Bean
	public OperandDAOImpl operandDAO(SqlSessionFactory f) { return dao(new OperandDAOImpl(), f); }

	@Bean
	public StatusDAOImpl statusDAO(SqlSessionFactory f) { return dao(new StatusDAOImpl(), f); }

	@Bean
	public PolicyDAOImpl policyDAO(SqlSessionFactory f) { return dao(new PolicyDAOImpl(), f); }

	@Bean
	public QueryDAOImpl queryDAO(SqlSessionFactory f) { return dao(new QueryDAOImpl(), f); }

	@Bean
	public TagDAOImpl tagDAO(SqlSessionFactory f) { return dao(new TagDAOImpl(), f); }

	@Bean
	public DefinitionDAOImpl definitionDAO(SqlSessionFactory f) { return dao(new DefinitionDAOImpl(), f); }

	@Bean
	public ObjectRepository objectRepository() { return new ObjectRepository(); }

	@Bean
	public CommandRepository commandRepository() { return new CommandRepository(); }

	@Bean
	public TaskRepositoryImpl taskRepository() { return new TaskRepositoryImpl(); }

	// stand-ins of outside services (see the README)

	@Bean
	public KeygenServiceInterface keygenService(DataSource dataSource) { return new JdbcKeygenService(dataSource); }

	@Bean
	public CommentServiceInterface commentServiceClient() { return new LocalCommentService(); }

	/** Mails the notifications through the mail service of the policies. */
	@Bean
	public EventSenderInterface eventSender(MailServiceInterface mailService) {
		// Uses the same MailServiceInterface bean that PolicyServicesConfiguration builds from
		// workflow.mail.host, port and from, so notification mails use those SMTP settings.
		return new MailingEventSender(mailService, LocalMetadataServer.getInstance());
	}

	@Bean
	public UserServiceInterface userService() { return new LocalUserService(); }

	@Bean
	public SessionServiceInterface sessionService() { return new LocalSessionService(); }

	@Bean
	public InformationServiceInterface informationService() { return new LocalInformationService(); }

	// the engine's internal services

	/** The engine's unattended user, logged on to the metadata server with the configured account. */
	@Bean
	public AuthenticationServiceBean authenticationServiceBean(UserServiceInterface userService,
			@Value("${workflow.secured.user}") String user, @Value("${workflow.secured.password}") String password)
			throws Exception {
		// Neither setting has a default, so startup fails if either is unset. newUser turns the
		// pair into the user service's context for this account; its third argument is null.
		UserContextInterface securedUser = userService.newUser(user, password, null);
		// The three-argument token constructor marks the token authenticated, here with no
		// authorities, so code reading this context sees a logged-on user although nothing was
		// authenticated.
		SecurityContext securedContext = new SecurityContextImpl(
				new UsernamePasswordAuthenticationToken(user, password, Collections.emptyList()));
		return new AuthenticationServiceBean(securedContext, securedUser);
	}

	@Bean
	public AuthorizationServiceBean authorizationServiceBean() { return new AuthorizationServiceBean(); }

	@Bean
	public DirectoryServiceBean directoryServiceBean() { return new DirectoryServiceBean(); }

	@Bean
	public ProcessObjectServiceBean processObjectServiceBean() { return new ProcessObjectServiceBean(); }

	@Bean
	public ProcessCommandServiceBean processCommandServiceBean() { return new ProcessCommandServiceBean(); }

	@Bean
	public CommentServiceBean commentServiceBean(CommentServiceInterface commentServiceClient) {
		// CommentServiceBean gets its client through this setter, unlike the engine services
		// above, which are returned bare.
		CommentServiceBean bean = new CommentServiceBean();
		bean.setCommentService(commentServiceClient);
		return bean;
	}

	@Bean
	public NotificationServiceBean notificationServiceBean(EventSenderInterface eventSender) {
		NotificationServiceBean bean = new NotificationServiceBean();
		bean.setEventSender(eventSender);
		return bean;
	}

	@Bean
	public PolicyTrigger policyTrigger() { return new PolicyTrigger(); }

	// workflow events: every event goes to a publish-subscribe channel, transformed to client events

	@Bean
	public PublishSubscribeChannel workflowEventChannel() { return new PublishSubscribeChannel(); }

	/**
	 * Consumers subscribe here to get events in client form. On a publish-subscribe channel, every
	 * subscriber receives each message, whereas a direct channel hands it to one.
	 */
	@Bean
	public PublishSubscribeChannel clientWorkflowEventChannel() { return new PublishSubscribeChannel(); }

	@Bean
	public GatewayProxyFactoryBean workflowEventGateway() {
		// The proxy implements WorkflowEventGateway: a call of its method wraps the argument in a
		// message and sends it to workflowEventChannel. Calling workflowEventChannel() returns the
		// channel bean itself, because the @Configuration class is proxied and its @Bean methods
		// return the singletons.
		GatewayProxyFactoryBean gateway = new GatewayProxyFactoryBean(WorkflowEventGateway.class);
		gateway.setDefaultRequestChannel(workflowEventChannel());
		return gateway;
	}

	@Bean
	public MessageTransformingHandler workflowEventTransformer() {
		// The transformer is created here, not as a bean. Its transform method is called by
		// reflection for each message, and the return value becomes the payload sent to the client
		// channel.
		MessageTransformingHandler handler = new MessageTransformingHandler(
				new MethodInvokingTransformer(new WorkflowEventTransformer(), "transform"));
		handler.setOutputChannel(clientWorkflowEventChannel());
		// Subscribing at bean creation is what joins the two channels; without this call, no event
		// would reach the transformer.
		workflowEventChannel().subscribe(handler);
		return handler;
	}

	// timers: a Quartz scheduler with its in-memory job store

	@Bean(destroyMethod = "shutdown")
	public Scheduler quartzScheduler() throws Exception {
		// RAMJobStore keeps jobs and triggers only in memory, so timers are lost when the server
		// stops. At most five jobs run at once on the thread pool.
		Properties properties = new Properties();
		properties.setProperty(StdSchedulerFactory.PROP_SCHED_INSTANCE_NAME, "WorkflowScheduler");
		properties.setProperty("org.quartz.threadPool.threadCount", "5");
		properties.setProperty(StdSchedulerFactory.PROP_JOB_STORE_CLASS, "org.quartz.simpl.RAMJobStore");
		// getScheduler returns the scheduler registered as WorkflowScheduler if this JVM already
		// holds one that is not shut down; otherwise it creates one. A new scheduler starts in
		// standby, and its jobs fire only after start is called on it.
		return new StdSchedulerFactory(properties).getScheduler();
	}

	/** The Quartz request handler of the timer service (a class of its own package only). */
	@Bean
	public SchedulingRequestHandler schedulingRequestHandler(Scheduler quartzScheduler) throws Exception {
		// instantiateClass calls the no-argument constructor, making it accessible if needed. A
		// null loader makes forName use the default class loader. A missing class or constructor
		// fails bean creation at startup.
		Object handler = BeanUtils.instantiateClass(ClassUtils.forName(
				"com.ralnoro.workflow.engine.services.timer.scheduling.quartz.RequestHandler", null));
		// The property is set through the class's scheduler setter. The cast then needs the class
		// to implement SchedulingRequestHandler; otherwise it throws ClassCastException.
		new BeanWrapperImpl(handler).setPropertyValue("scheduler", quartzScheduler);
		return (SchedulingRequestHandler) handler;
	}

	/**
	 * The container calls start once the bean is built and dispose when the context closes.
	 */
	@Bean(initMethod = "start", destroyMethod = "dispose")
	public TimerServiceBean timerService() { return new TimerServiceBean(); }

	// messages: policy execution messages and timer events go to a queue of a broker inside the server

	@Bean
	public ActiveMQConnectionFactory jmsConnectionFactory() {
		ActiveMQConnectionFactory factory = new ActiveMQConnectionFactory("vm://workflow?broker.persistent=false&broker.useJmx=false");
		// ActiveMQ deserializes an ObjectMessage payload only if its classes come from these
		// trusted packages; getObject fails for any other class. The event queue's listener uses
		// its own factory with a longer list.
		factory.setTrustedPackages(Arrays.asList("com.ralnoro", "java.util", "java.lang"));
		return factory;
	}

	@Bean
	public JmsTemplate jmsTemplate(ActiveMQConnectionFactory jmsConnectionFactory) {
		JmsTemplate template = new JmsTemplate(jmsConnectionFactory);
		// sent inside a transaction, a message goes out when the transaction commits, so that the
		// listener finds the policies and processes that the transaction wrote
		template.setSessionTransacted(true);
		// A send that names no destination goes to POLICY_QUEUE, the queue read by
		// policyMessageListener in PolicyServicesConfiguration.
		template.setDefaultDestinationName(POLICY_QUEUE);
		return template;
	}

	/**
	 * Shared by the template's default destination and the policy listener of
	 * PolicyServicesConfiguration, so changing it moves both ends together.
	 */
	static final String POLICY_QUEUE = "workflow.policy.execute";

	/**
	 * JMSSender is given the transacted template above, with the policy queue as its default
	 * destination.
	 */
	@Bean
	public JMSSender messageSender(JmsTemplate jmsTemplate) { return new JMSSender(jmsTemplate); }

	/** Lets policies, timer jobs and label path mappers find the services. */
	@Bean
	public WorkflowServiceUtil workflowServiceUtil() { return new WorkflowServiceUtil(); }

	// the facades

	@Bean
	public WorkflowDefinitionServiceImpl workflowDefinitionService() { return new WorkflowDefinitionServiceImpl(); }

	/**
	 * The facades are plain objects here. Where a facade's interface matches an advisor pointcut
	 * below, the auto-proxy creator wraps it, and other beans receive the proxy rather than this
	 * instance.
	 */
	@Bean
	public WorkflowTaskServiceImpl workflowTaskService() { return new WorkflowTaskServiceImpl(); }

	@Bean
	public WorkflowTaskQueryServiceImpl workflowTaskQueryService() { return new WorkflowTaskQueryServiceImpl(); }

	@Bean
	public WorkflowEngineImpl workflowEngine() { return new WorkflowEngineImpl(); }

	/** Each call of a framework service or of the engine facade runs in one transaction. */
	@Bean
	public Advisor workflowTransactionAdvisor(PlatformTransactionManager transactionManager) {
		// MatchAlwaysTransactionAttributeSource gives every matched method the default attribute.
		// Propagation is REQUIRED, so a call made within another facade call joins its
		// transaction. Rollback happens only on a RuntimeException or an Error, so a method ending
		// in a checked exception still commits.
		TransactionInterceptor interceptor = new TransactionInterceptor(transactionManager,
				new MatchAlwaysTransactionAttributeSource());
		// Workflow*Service matches each interface of the framework.client package whose name
		// starts with Workflow and ends with Service, for example WorkflowTaskService and
		// WorkflowDefinitionService. The second clause adds the engine facade's interface.
		return new DefaultPointcutAdvisor(pointcut("execution(* com.ralnoro.workflow.framework.client.Workflow*Service.*(..))"
				+ " || execution(* com.ralnoro.workflow.engine.client.WorkflowEngineServiceInterface.*(..))"), interceptor);
	}

	@Bean
	public Advisor workflowServiceExceptionAdvisor() {
		// Uses the framework-service half of the transaction pointcut.
		return new DefaultPointcutAdvisor(pointcut("execution(* com.ralnoro.workflow.framework.client.Workflow*Service.*(..))"),
				new WorkflowServiceExceptionInterceptor());
	}

	@Bean
	public Advisor workflowExceptionAdvisor() {
		// Uses the engine-facade half. The two packages differ, so a method declared in just one
		// of these interfaces gets one of the two exception interceptors, not both.
		return new DefaultPointcutAdvisor(pointcut("execution(* com.ralnoro.workflow.engine.client.WorkflowEngineServiceInterface.*(..))"),
				new WorkflowExceptionInterceptor());
	}

	/**
	 * The expression is parsed when the pointcut is first matched, so an invalid expression
	 * surfaces while the auto-proxy creator checks beans at startup.
	 */
	private static AspectJExpressionPointcut pointcut(String expression) {
		AspectJExpressionPointcut pointcut = new AspectJExpressionPointcut();
		pointcut.setExpression(expression);
		return pointcut;
	}

	// audit advices of the definition and task services

	@Bean
	public SuccessfulCreateWorkflowAuditAdvice successfulCreateWorkflowAuditAdvice() { return new SuccessfulCreateWorkflowAuditAdvice(); }

	/**
	 * The audit advices are only constructed here: this configuration sets no pointcut, advisor or
	 * property for them, so where each one runs rests on the advice class itself.
	 */
	@Bean
	public SuccessfulCreateWorkflowByIdAuditAdvice successfulCreateWorkflowByIdAuditAdvice() { return new SuccessfulCreateWorkflowByIdAuditAdvice(); }

	@Bean
	public SuccessfulStartWorkflowAuditAdvice successfulStartWorkflowAuditAdvice() { return new SuccessfulStartWorkflowAuditAdvice(); }

	@Bean
	public SuccessfulStartWorkflowByIdAuditAdvice successfulStartWorkflowByIdAuditAdvice() { return new SuccessfulStartWorkflowByIdAuditAdvice(); }

	@Bean
	public SuccessfulStartAuditAdvice successfulStartAuditAdvice() { return new SuccessfulStartAuditAdvice(); }

	@Bean
	public SuccessfulStopAuditAdvice successfulStopAuditAdvice() { return new SuccessfulStopAuditAdvice(); }
}
