/*
 * Registers the SAS authentication pieces with CAS: two metadata populators and a JAAS handler are
 * added to the authentication execution plan. The file also defines the service matching strategy
 * and an optional proxy handler. The JAAS handler takes its realm and its credential caching flag
 * from CAS properties, and it is given the shared encrypted credentials cache. The matching
 * strategy is chosen once, at bean creation, from JVM system properties. The proxy handler exists
 * only when proxy authentication is switched on.
 */
package com.ralnoro.svcs.security.authentication.config;

import com.ralnoro.svcs.security.authentication.direct.DirectAuthenticationMetadataPopulator;
import org.apereo.cas.authentication.handler.support.HttpBasedServiceCredentialsAuthenticationHandler;
import com.ralnoro.svcs.security.authentication.handler.support.SasJaasAuthenticationHandler;
import com.ralnoro.svcs.security.authentication.principal.SASDefaultServiceMatchingStrategy;
import com.ralnoro.svcs.security.authentication.principal.SasDevelopmentServiceMatchingStrategy;
import com.ralnoro.svcs.security.authentication.principal.SasWebSealServiceMatchingStrategy;
import com.ralnoro.svcs.security.authentication.session.SessionMetadataPopulator;
import com.ralnoro.svcs.security.authentication.util.EncryptedMapDecorator;

import org.apereo.cas.authentication.AuthenticationEventExecutionPlanConfigurer;
import org.apereo.cas.authentication.AuthenticationHandler;
import org.apereo.cas.authentication.principal.DefaultServiceMatchingStrategy;
import org.apereo.cas.authentication.principal.PrincipalFactory;
import org.apereo.cas.authentication.principal.PrincipalFactoryUtils;
import org.apereo.cas.authentication.principal.ServiceMatchingStrategy;
import org.apereo.cas.configuration.CasConfigurationProperties;
import org.apereo.cas.services.ServicesManager;
import org.apereo.cas.util.http.HttpClient;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.cloud.context.config.annotation.RefreshScope;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Configuration which provides the handlers for SAS back-end authentication.
 * This class also provides the handler for the proxy authentication and the
 * service matching strategy.
 */
@Configuration(value = "sasAuthenticationConfiguration", proxyBeanMethods = false)
@EnableConfigurationProperties(CasConfigurationProperties.class)
public class SasAuthenticationConfiguration
{
	@Autowired
	private CasConfigurationProperties casProperties;

	@Autowired
	private ServicesManager servicesManager;

	@Autowired
	private PrincipalFactory proxyPrincipalFactory;

	@Autowired
	private HttpClient supportsTrustStoreSslSocketFactoryHttpClient;

	@Autowired
	private EncryptedMapDecorator credentialsCache;

	@Bean
	public AuthenticationEventExecutionPlanConfigurer sasAuthenticationEventExecutionPlanConfigurer(
			final SessionMetadataPopulator sessionMetadataPopulator,
			final DirectAuthenticationMetadataPopulator directAuthenticationMetadataPopulator)
	{
		return plan ->
		{
			// The two populators are registered before the handler, and each is the bean instance
			// injected as a parameter.
			plan.registerAuthenticationMetadataPopulator(sessionMetadataPopulator);

			plan.registerAuthenticationMetadataPopulator(directAuthenticationMetadataPopulator);

			// Because proxyBeanMethods is false, this is a plain method call. It builds a new
			// handler instance, separate from the sasJaasAuthenticationHandler bean, and registers
			// that new instance.
			plan.registerAuthenticationHandler(sasJaasAuthenticationHandler());
		};
	}

	@Bean
	public SessionMetadataPopulator sessionMetadataPopulator()
	{
		return new SessionMetadataPopulator();
	}

	@Bean
	public DirectAuthenticationMetadataPopulator directAuthenticationMetadataPopulator()
	{
		return new DirectAuthenticationMetadataPopulator();
	}

	/**
	 * Returns an AuthenticationHandler that handles attempts to authenticate
	 * with a userId and a password specifically for JAAS usage. Credential caching
	 * is enabled on the handler if the clearpass cacheCredential property is set to true.
	 * @return the AuthenticationHandler
	 */
	@Bean
	public SasJaasAuthenticationHandler sasJaasAuthenticationHandler()
	{
		// The arguments are the handler name, no services manager, a fresh principal factory and
		// an order of Integer.MAX_VALUE.
		var handler = new SasJaasAuthenticationHandler("sasJaasAuthenticationHandler",
														   null,
														   PrincipalFactoryUtils.newPrincipalFactory(),
														   Integer.MAX_VALUE);

		// With no JAAS entries configured, the realm is left at the handler's own default.
		if (casProperties.getAuthn().getJaas().size()>0)
		{
			// only the first JAAS realm configuration is used
			handler.setRealm(casProperties.getAuthn().getJaas().get(0).getRealm());
		}

		// Caching is only switched on here, never off, so when the property is false the handler
		// keeps whatever default it has.
		if (casProperties.getClearpass().isCacheCredential())
		{
			handler.setCacheCredential(casProperties.getClearpass().isCacheCredential());
		}

		// The cache is attached only when one was injected.
		if (null != credentialsCache)
		{
			handler.setCredentialsCache(credentialsCache);
		}

		return handler;
	}

	/**
	 * Selects the service matching strategy from the system properties
	 * sas.development.mode and sas.webseal.configured.
	 *
	 * @return the service matching strategy
	 */
	@Bean(name="serviceMatchingStrategy")
	public ServiceMatchingStrategy serviceMatchingStrategy()
	{
		// Boolean.getBoolean reads JVM system properties, not Spring properties, and is true only
		// for the text true in any letter case. Development mode is checked first, so when both
		// properties are true the development strategy wins.
		if (Boolean.getBoolean("sas.development.mode"))
		{
			return new SasDevelopmentServiceMatchingStrategy(servicesManager);
		}

		if (Boolean.getBoolean("sas.webseal.configured"))
		{
			// Both non-development SAS strategies receive, as their delegate, a
			// DefaultServiceMatchingStrategy over the same services manager.
			return new SasWebSealServiceMatchingStrategy(servicesManager,
															 new DefaultServiceMatchingStrategy(servicesManager));
		}
		else
		{
			return new SASDefaultServiceMatchingStrategy(servicesManager,
															 new DefaultServiceMatchingStrategy(servicesManager));
		}
	}

	/**
	 * The proxyAuthenticationHandler is only created when cas.sso.proxy-authn-enabled is true.
	 */
	@ConditionalOnProperty(
			prefix = "cas.sso",
			name = "proxy-authn-enabled",
			havingValue = "true")
	@Bean
	@RefreshScope
	public AuthenticationHandler proxyAuthenticationHandler()
	{
		// The arguments are no handler name, the services manager, the proxy principal factory, an
		// order of Integer.MIN_VALUE and the trust-store HTTP client. RefreshScope rebuilds the
		// handler when the context is refreshed.
		return new HttpBasedServiceCredentialsAuthenticationHandler(null, servicesManager, proxyPrincipalFactory, Integer.MIN_VALUE, supportsTrustStoreSslSocketFactoryHttpClient);
	}
}
