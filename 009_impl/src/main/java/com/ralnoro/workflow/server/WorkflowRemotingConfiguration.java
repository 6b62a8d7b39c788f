/*
 * Publishes six services as HTTP invoker endpoints and sets up the pieces every call passes
 * through. Each exporter bean is named with the /remoting/ prefix plus a service name, and the
 * BeanNameUrlHandlerMapping bean maps bean names that start with a slash to request paths, so a
 * bean's name is its endpoint's URL. Every exporter is built by the same helper and handed the
 * RemoteInvocationExecutor bean, which this class defines as a
 * SecurityContextRemoteInvocationExecutor. The processor bean wires two converters, one in each
 * direction, between the Spring security context and that of the security services.
 * WorkflowTemplateConfiguration reuses REMOTING_PATH so that its exports share the prefix and the
 * mapping.
 */
package com.ralnoro.workflow.server;

import com.ralnoro.services.session.SessionServiceInterface;
import com.ralnoro.services.user.UserServiceInterface;
import com.ralnoro.svcs.authentication.helper.UserSessionFactory;
import com.ralnoro.svcs.authentication.impl.SasToSpringSecurityContextConverter;
import com.ralnoro.svcs.authentication.impl.ServerRemoteInvocationSecurityContextConversionProcessor;
import com.ralnoro.svcs.authentication.impl.SpringToSasSecurityContextConverter;
import com.ralnoro.svcs.directives.client.DirectiveServiceInterface;
import com.ralnoro.svcs.jobexecution.client.JobRetrievalServiceInterface;
import com.ralnoro.workflow.engine.client.WorkflowEngineServiceInterface;
import com.ralnoro.workflow.framework.client.WorkflowDefinitionService;
import com.ralnoro.workflow.framework.client.WorkflowTaskQueryService;
import com.ralnoro.workflow.framework.client.WorkflowTaskService;
import com.ralnoro.workflow.util.spring.FilteringHttpInvokerServiceExporter;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.Ordered;
import org.springframework.remoting.httpinvoker.HttpInvokerServiceExporter;
import org.springframework.remoting.support.RemoteInvocationExecutor;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.web.servlet.handler.BeanNameUrlHandlerMapping;

/**
 * Exports the workflow services to the Studio and the command-line tools over Spring HTTP invoker
 * remoting, at {@code /remoting/<interface name>}. A caller sends its user with each call (Spring
 * Security's {@code ContextPropagatingRemoteInvocation}); the call runs under that user.
 */
@Configuration
public class WorkflowRemotingConfiguration {

	/**
	 * Prefix of every exporter's bean name; the trailing slash is needed because the service name
	 * is appended directly, giving for example /remoting/WorkflowTaskService.
	 */
	public static final String REMOTING_PATH = "/remoting/";

	@Bean
	public BeanNameUrlHandlerMapping remotingHandlerMapping() {
		BeanNameUrlHandlerMapping mapping = new BeanNameUrlHandlerMapping();
		// before the controllers of the web parts, whose catch-all paths would take the remoting paths
		mapping.setOrder(Ordered.HIGHEST_PRECEDENCE);
		return mapping;
	}

	@Bean
	public RemoteInvocationExecutor remoteInvocationExecutor() {
		// Injected by type into each exporter here and in WorkflowTemplateConfiguration; as a
		// singleton bean, this one instance serves all of their calls.
		return new SecurityContextRemoteInvocationExecutor();
	}

	/** Gives each remote call the security context of the security services as well (from the Spring one). */
	@Bean
	public ServerRemoteInvocationSecurityContextConversionProcessor securityContextConversionProcessor(
			UserServiceInterface userService, SessionServiceInterface sessionService, UserSessionFactory userSessionFactory,
			UserDetailsService userDetailsService) {
		// The Spring-to-security-services direction needs the user and session services plus a
		// session factory to build its context; the reverse direction is given only a
		// UserDetailsService to load the Spring user.
		SpringToSasSecurityContextConverter springToSas = new SpringToSasSecurityContextConverter();
		springToSas.setUserService(userService);
		springToSas.setSessionService(sessionService);
		springToSas.setUserSessionFactory(userSessionFactory);
		SasToSpringSecurityContextConverter sasToSpring = new SasToSpringSecurityContextConverter();
		sasToSpring.setUserDetailsService(userDetailsService);
		// The processor holds both converters; the four parameters are beans defined outside this
		// class and are injected by type.
		ServerRemoteInvocationSecurityContextConversionProcessor processor = new ServerRemoteInvocationSecurityContextConversionProcessor();
		processor.setSpringToSasSecurityContextConverter(springToSas);
		processor.setSasToSpringSecurityContextConverter(sasToSpring);
		return processor;
	}

	/**
	 * Builds an exporter that answers only the methods of serviceInterface, forwards them to
	 * service and runs each call through executor; it is not initialised here because the
	 * container calls afterPropertiesSet on the returned bean, which creates the exported proxy.
	 */
	private static HttpInvokerServiceExporter exporter(Object service, Class<?> serviceInterface,
			RemoteInvocationExecutor executor) {
		HttpInvokerServiceExporter exporter = new FilteringHttpInvokerServiceExporter();
		exporter.setService(service);
		exporter.setServiceInterface(serviceInterface);
		exporter.setRemoteInvocationExecutor(executor);
		return exporter;
	}

	@Bean(name = REMOTING_PATH + "WorkflowDefinitionService")
	public HttpInvokerServiceExporter workflowDefinitionServiceExporter(WorkflowDefinitionService service,
			RemoteInvocationExecutor executor) {
		return exporter(service, WorkflowDefinitionService.class, executor);
	}

	@Bean(name = REMOTING_PATH + "WorkflowTaskService")
	public HttpInvokerServiceExporter workflowTaskServiceExporter(WorkflowTaskService service,
			RemoteInvocationExecutor executor) {
		return exporter(service, WorkflowTaskService.class, executor);
	}

	@Bean(name = REMOTING_PATH + "WorkflowTaskQueryService")
	public HttpInvokerServiceExporter workflowTaskQueryServiceExporter(WorkflowTaskQueryService service,
			RemoteInvocationExecutor executor) {
		return exporter(service, WorkflowTaskQueryService.class, executor);
	}

	@Bean(name = REMOTING_PATH + "WorkflowEngineService")
	public HttpInvokerServiceExporter workflowEngineServiceExporter(WorkflowEngineServiceInterface service,
			RemoteInvocationExecutor executor) {
		// The bean name drops the Interface suffix of the type, so the path is
		// /remoting/WorkflowEngineService, the name the test clients use.
		return exporter(service, WorkflowEngineServiceInterface.class, executor);
	}

	/** The Studio's job picker of the job execution policy. */
	@Bean(name = REMOTING_PATH + "JobRetrievalService")
	public HttpInvokerServiceExporter jobRetrievalServiceExporter(JobRetrievalServiceInterface service,
			RemoteInvocationExecutor executor) {
		return exporter(service, JobRetrievalServiceInterface.class, executor);
	}

	/** The Studio's directive picker of the notification and HTTP request policies. */
	@Bean(name = REMOTING_PATH + "DirectiveService")
	public HttpInvokerServiceExporter directiveServiceExporter(DirectiveServiceInterface service,
			RemoteInvocationExecutor executor) {
		return exporter(service, DirectiveServiceInterface.class, executor);
	}
}
