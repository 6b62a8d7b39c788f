/*
 * Sets up SOAP web services under /services on the server's servlet container. A
 * Basic-authentication filter sits in front of a message dispatcher servlet, and that servlet is
 * built on the running application context, where the adapter, both endpoint mappings, the fault
 * resolver and three endpoints are declared as beans. One JAXB marshaller serves the adapter and
 * the resolver. Each endpoint wraps an engine client service in a web-service adapter class. On
 * each request the filter logs the caller on and sets the Spring Security context. It runs every
 * RemoteInvocationProcessor around the dispatch and then clears both security holders.
 */
package com.ralnoro.workflow.server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import javax.servlet.Filter;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.boot.web.servlet.ServletRegistrationBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.oxm.jaxb.Jaxb2Marshaller;
import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.ws.server.endpoint.adapter.MarshallingMethodEndpointAdapter;
import org.springframework.ws.server.endpoint.mapping.PayloadRootAnnotationMethodEndpointMapping;
import org.springframework.ws.soap.addressing.server.AnnotationActionEndpointMapping;
import org.springframework.ws.transport.http.MessageDispatcherServlet;

import com.ralnoro.svcs.remoting.RemoteInvocationProcessor;
import com.ralnoro.workflow.framework.ws.impl.WorkflowDefinitionService;
import com.ralnoro.workflow.framework.ws.impl.WorkflowTaskQueryService;
import com.ralnoro.workflow.framework.ws.impl.WorkflowTaskService;
import com.ralnoro.workflow.framework.ws.impl.endpoint.WorkflowDefinitionServiceInterfaceEndpoint;
import com.ralnoro.workflow.framework.ws.impl.endpoint.WorkflowTaskQueryServiceInterfaceEndpoint;
import com.ralnoro.workflow.framework.ws.impl.endpoint.WorkflowTaskServiceInterfaceEndpoint;
import com.ralnoro.workflow.framework.ws.impl.endpoint.WorkflowWebServiceExceptionResolver;

/**
 * The workflow web services of 009 at http://host:port/services/: the definition, task
 * query and task endpoints over the engine's framework services. Callers (the 008 proxies) send their
 * user and password with HTTP Basic authentication; each call runs as that user, logged on through
 * the server's authentication provider, like a remote invocation.
 */
@Configuration
public class WorkflowWebServicesConfiguration {

	/**
	 * Used both for the servlet mapping and for the filter's URL pattern, so the services and
	 * their logon check always cover the same paths; changing it moves both together.
	 */
	public static final String SERVICES_PATH = "/services";

	/**
	 * Optional injection: with no RemoteInvocationProcessor beans the empty default stays, and the
	 * filter's before and after loops do nothing.
	 */
	@Autowired(required = false)
	private List<RemoteInvocationProcessor> processors = Collections.emptyList();

	@Bean
	public ServletRegistrationBean<MessageDispatcherServlet> workflowWebServicesServlet(ApplicationContext context) {
		MessageDispatcherServlet servlet = new MessageDispatcherServlet();
		// Given the application context, so its endpoint mappings, adapter and resolver come from
		// the beans declared in this class.
		servlet.setApplicationContext(context);
		ServletRegistrationBean<MessageDispatcherServlet> registration =
				new ServletRegistrationBean<MessageDispatcherServlet>(servlet, SERVICES_PATH + "/*");
		// Servlet names must be unique within the container, so this registration gets its own
		// name.
		registration.setName("services");
		return registration;
	}

	@Bean
	public FilterRegistrationBean<Filter> workflowWebServicesLogon(AuthenticationProvider securityServicesAuthenticationProvider) {
		// The order inside the filter matters: log on, set the security context, run the
		// processors, dispatch, then undo everything in finally.
		Filter filter = (request, response, chain) -> {
			Authentication user = logOn((HttpServletRequest) request, securityServicesAuthenticationProvider);
			// A missing or non-Basic header, or a refused logon, ends the request with 401 and
			// never calls the chain, so no endpoint runs without a user.
			if (null == user) {
				((HttpServletResponse) response).sendError(HttpServletResponse.SC_UNAUTHORIZED);
				return;
			}
			// Set before the processors and the chain run, so the endpoints and the engine
			// services see the caller as the current user.
			SecurityContextHolder.getContext().setAuthentication(user);
			try {
				// Processors get null because no remote invocation object exists here. Their
				// finish calls sit in finally, so they run even when the chain or a process call
				// throws.
				for (RemoteInvocationProcessor processor : processors) {
					processor.process(null);
				}
				chain.doFilter(request, response);
			} finally {
				for (RemoteInvocationProcessor processor : processors) {
					processor.finish(null);
				}
				// the thread serves other callers next
				com.ralnoro.svcs.authentication.client.SecurityContextHolder.set(null);
				SecurityContextHolder.clearContext();
			}
		};
		FilterRegistrationBean<Filter> registration = new FilterRegistrationBean<Filter>(filter);
		// Only web-service paths are filtered, so only they need Basic credentials.
		registration.addUrlPatterns(SERVICES_PATH + "/*");
		registration.setName("servicesLogon");
		return registration;
	}

	/** The user of the request's Basic authorization, logged on; null when it is missing or refused. */
	private static Authentication logOn(HttpServletRequest request, AuthenticationProvider provider) throws IOException {
		String header = request.getHeader("Authorization");
		// The prefix check is case-sensitive, so a header starting "basic " is treated as missing.
		if (null == header || !header.startsWith("Basic ")) {
			return null;
		}
		// Decodes what follows the six characters of "Basic " and splits at the first colon only,
		// so the password may itself contain colons: "u:p:q" gives user "u" and password "p:q".
		// Without a colon the password is null.
		String[] user = new String(Base64.getDecoder().decode(header.substring(6)), StandardCharsets.UTF_8).split(":", 2);
		try {
			// A RuntimeException from the provider, such as one for bad credentials, becomes null
			// and therefore a 401.
			return provider.authenticate(new UsernamePasswordAuthenticationToken(user[0], user.length > 1 ? user[1] : null));
		} catch (RuntimeException e) {
			return null;
		}
	}

	@Bean
	public Jaxb2Marshaller workflowWebServicesMarshaller() {
		Jaxb2Marshaller marshaller = new Jaxb2Marshaller();
		// The JAXB classes of this package must cover the payload types of all three endpoints and
		// whatever the fault resolver marshals.
		marshaller.setContextPath("com.ralnoro.workflow.framework.ws.client");
		// the endpoint methods take and return JAXBElement<..>
		marshaller.setSupportJaxbElementClass(true);
		return marshaller;
	}

	/** The endpoint methods carry no @RequestPayload: the marshalling adapter serves them. */
	@Bean
	public MarshallingMethodEndpointAdapter workflowWebServicesAdapter(Jaxb2Marshaller workflowWebServicesMarshaller) {
		// The same marshaller both reads request payloads and writes responses.
		return new MarshallingMethodEndpointAdapter(workflowWebServicesMarshaller);
	}

	@Bean
	public PayloadRootAnnotationMethodEndpointMapping workflowWebServicesPayloadMapping() {
		// Routes a message by the qualified name of its payload's root element to the endpoint
		// method annotated for it.
		return new PayloadRootAnnotationMethodEndpointMapping();
	}

	@Bean
	public AnnotationActionEndpointMapping workflowWebServicesActionMapping() {
		// Routes by the WS-Addressing action instead, so a message can be matched either way.
		return new AnnotationActionEndpointMapping();
	}

	@Bean
	public WorkflowWebServiceExceptionResolver workflowWebServicesFaults(Jaxb2Marshaller workflowWebServicesMarshaller) {
		WorkflowWebServiceExceptionResolver resolver = new WorkflowWebServiceExceptionResolver();
		// Faults are written with the same JAXB context as normal responses.
		resolver.setMarshaller(workflowWebServicesMarshaller);
		return resolver;
	}

	@Bean
	public WorkflowDefinitionServiceInterfaceEndpoint workflowDefinitionServiceEndpoint(
			com.ralnoro.workflow.framework.client.WorkflowDefinitionService workflowDefinitionService) {
		// Wraps the engine's client WorkflowDefinitionService, injected by type, in the
		// web-service class of the same simple name. That clash is why the parameter type is
		// written fully qualified.
		WorkflowDefinitionService service = new WorkflowDefinitionService();
		service.setWorkflowDefinitionService(workflowDefinitionService);
		WorkflowDefinitionServiceInterfaceEndpoint endpoint = new WorkflowDefinitionServiceInterfaceEndpoint();
		endpoint.setWorkflowDefinitionServiceInterface(service);
		return endpoint;
	}

	@Bean
	public WorkflowTaskQueryServiceInterfaceEndpoint workflowTaskQueryServiceEndpoint(
			com.ralnoro.workflow.framework.client.WorkflowTaskQueryService workflowTaskQueryService) {
		// Same wrapping as for definitions, here for task queries.
		WorkflowTaskQueryService service = new WorkflowTaskQueryService();
		service.setWorkflowTaskQueryService(workflowTaskQueryService);
		WorkflowTaskQueryServiceInterfaceEndpoint endpoint = new WorkflowTaskQueryServiceInterfaceEndpoint();
		endpoint.setWorkflowTaskQueryServiceInterface(service);
		return endpoint;
	}

	@Bean
	public WorkflowTaskServiceInterfaceEndpoint workflowTaskServiceEndpoint(
			com.ralnoro.workflow.framework.client.WorkflowTaskService workflowTaskService) {
		// Same wrapping, for task actions such as performing or stopping tasks.
		WorkflowTaskService service = new WorkflowTaskService();
		service.setWorkflowTaskService(workflowTaskService);
		WorkflowTaskServiceInterfaceEndpoint endpoint = new WorkflowTaskServiceInterfaceEndpoint();
		endpoint.setWorkflowTaskServiceInterface(service);
		return endpoint;
	}
}
