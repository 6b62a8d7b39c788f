/*
 * Serves the form value retriever as a web service of its own under VALUE_RETRIEVER_PATH. One bean
 * registers a MessageDispatcherServlet whose context is built from
 * ValueRetrieverWebServiceConfiguration. The other registers a Spring Security filter chain on the
 * same URL pattern. Each request to the path passes that chain first and reaches the servlet only
 * as an authenticated user.
 */
package com.ralnoro.workflow.server;


import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.boot.web.servlet.ServletRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.authentication.ProviderManager;
import org.springframework.security.authorization.AuthenticatedAuthorizationManager;
import org.springframework.security.web.DefaultSecurityFilterChain;
import org.springframework.security.web.FilterChainProxy;
import org.springframework.security.web.access.ExceptionTranslationFilter;
import org.springframework.security.web.access.intercept.AuthorizationFilter;
import org.springframework.security.web.authentication.www.BasicAuthenticationEntryPoint;
import org.springframework.security.web.authentication.www.BasicAuthenticationFilter;
import org.springframework.security.web.util.matcher.AnyRequestMatcher;
import org.springframework.web.context.support.AnnotationConfigWebApplicationContext;
import org.springframework.ws.transport.http.MessageDispatcherServlet;

/**
 * The form value retriever service of 001 at http://host:port/formvr/: a Spring WS
 * MessageDispatcherServlet with a context of its own that holds the endpoint, beside the workflow
 * web services. Callers log on with HTTP Basic authentication through the server's authentication
 * provider; the values are read as them.
 */
@Configuration
public class ValueRetrieverServiceConfiguration {

	public static final String VALUE_RETRIEVER_PATH = "/formvr";

	@Bean
	public ServletRegistrationBean<MessageDispatcherServlet> valueRetrieverServlet() {
		// The servlet refreshes this context when it is initialized. Because no parent is set
		// here, the servlet gives it the server's web application context as parent, so beans not
		// defined in the child resolve from the server.
		AnnotationConfigWebApplicationContext context = new AnnotationConfigWebApplicationContext();
		context.register(ValueRetrieverWebServiceConfiguration.class);
		ServletRegistrationBean<MessageDispatcherServlet> registration =
				new ServletRegistrationBean<MessageDispatcherServlet>(new MessageDispatcherServlet(context), VALUE_RETRIEVER_PATH + "/*");
		registration.setName("formvr");
		// Loading at startup builds the child context when the server starts, so a wiring error in
		// it shows then rather than on the first request.
		registration.setLoadOnStartup(1);
		return registration;
	}

	@Bean
	public FilterRegistrationBean<FilterChainProxy> valueRetrieverSecurityFilter(AuthenticationProvider securityServicesAuthenticationProvider) {
		BasicAuthenticationEntryPoint entryPoint = new BasicAuthenticationEntryPoint();
		entryPoint.setRealmName("formvr");
		// The order of the filters matters. Basic authentication first fills the security context
		// from the Authorization header. ExceptionTranslationFilter sits before
		// AuthorizationFilter so that a refused, unauthenticated request becomes the entry point's
		// 401 Basic challenge for the realm formvr.
		FilterChainProxy chain = new FilterChainProxy(new DefaultSecurityFilterChain(AnyRequestMatcher.INSTANCE,
				new BasicAuthenticationFilter(new ProviderManager(securityServicesAuthenticationProvider), entryPoint),
				new ExceptionTranslationFilter(entryPoint),
				new AuthorizationFilter(AuthenticatedAuthorizationManager.authenticated())));
		FilterRegistrationBean<FilterChainProxy> registration = new FilterRegistrationBean<FilterChainProxy>(chain);
		// The chain uses the same pattern as the servlet, so only requests for the value retriever
		// pass through it.
		registration.addUrlPatterns(VALUE_RETRIEVER_PATH + "/*");
		registration.setName("formvrSecurity");
		return registration;
	}
}
