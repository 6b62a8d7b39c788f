/*
 * Starts the logon server as a Spring Boot application built on the CAS server, with this part's
 * configuration classes imported alongside the auto-configured modules. Spring Boot's DataSource
 * auto-configuration is excluded, so any DataSource must come from an explicit configuration.
 * Besides CAS's own logon flows, the class adds container-level Kerberos sign-on for one path. It
 * does this through a Tomcat customizer that installs a login config, a constraint, the SPNEGO
 * valve and a realm on the embedded Tomcat context.
 */
package com.ralnoro.svcs.security.authentication;

import com.ralnoro.svcs.security.authentication.config.ConfigurationServiceRegistryConfiguration;
import com.ralnoro.svcs.security.authentication.config.SasAuditConfiguration;
import com.ralnoro.svcs.security.authentication.config.SasAuthenticationConfiguration;
import com.ralnoro.svcs.security.authentication.config.SasClearpassConfiguration;
import com.ralnoro.svcs.security.authentication.config.SasCoreTicketConfiguration;
import com.ralnoro.svcs.security.authentication.config.SasCoreWebflowContextConfiguration;
import com.ralnoro.svcs.security.authentication.config.SasFilterConfiguration;
import com.ralnoro.svcs.security.authentication.config.SasServletConfiguration;
import com.ralnoro.svcs.security.authentication.config.SasValidationConfiguration;

import java.security.Principal;
import java.util.List;

import org.apache.catalina.authenticator.SpnegoAuthenticator;
import org.apache.catalina.realm.GenericPrincipal;
import org.apache.catalina.realm.RealmBase;
import org.apache.tomcat.util.descriptor.web.LoginConfig;
import org.apache.tomcat.util.descriptor.web.SecurityCollection;
import org.apache.tomcat.util.descriptor.web.SecurityConstraint;
import org.apereo.cas.configuration.CasConfigurationProperties;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.boot.web.embedded.tomcat.TomcatContextCustomizer;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Import;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.transaction.annotation.EnableTransactionManagement;

/**
 * Starts the logon server: the CAS server web application, its modules found on the class path, with the nine
 * configuration classes of this part loaded ahead of them.
 */
@SpringBootConfiguration(proxyBeanMethods = false)
@EnableAutoConfiguration(exclude = DataSourceAutoConfiguration.class)
@EnableConfigurationProperties(CasConfigurationProperties.class)
@EnableTransactionManagement(proxyTargetClass = false)
@EnableScheduling
@Import({ SasCoreTicketConfiguration.class, SasClearpassConfiguration.class, SasAuthenticationConfiguration.class,
		SasCoreWebflowContextConfiguration.class, SasFilterConfiguration.class, SasServletConfiguration.class,
		SasValidationConfiguration.class, ConfigurationServiceRegistryConfiguration.class, SasAuditConfiguration.class })
public class LogonServer {

	/**
	 * The container's Kerberos sign-on (SPNEGO) on /gss: Tomcat accepts the caller's token with the service key of
	 * the JAAS entry com.sun.security.jgss.krb5.accept and gives the delegated credential to the request as
	 * org.apache.catalina.realm.GSS_CREDENTIAL; the user is the one the KDC authenticated.
	 */
	@Bean
	public TomcatContextCustomizer spnegoContextCustomizer() {
		// Runs against the embedded Tomcat context when Spring Boot creates it, before the web
		// application starts serving requests.
		return context -> {
			LoginConfig login = new LoginConfig();
			// SPNEGO here makes Tomcat answer unauthenticated requests to protected paths with a
			// Negotiate challenge.
			login.setAuthMethod("SPNEGO");
			context.setLoginConfig(login);
			SecurityCollection gss = new SecurityCollection();
			gss.addPattern("/gss");
			SecurityConstraint constraint = new SecurityConstraint();
			constraint.addCollection(gss);
			// With the auth constraint set and the all-authenticated-users role, any caller that
			// completes authentication may reach /gss, whatever roles it has. No other path is
			// constrained here.
			constraint.setAuthConstraint(true);
			constraint.addAuthRole(SecurityConstraint.ROLE_ALL_AUTHENTICATED_USERS);
			context.addConstraint(constraint);
			// The valve performs the SPNEGO handshake for requests that the constraint covers.
			context.getPipeline().addValve(new SpnegoAuthenticator());
			// The realm only turns the authenticated Kerberos name into a principal: no password
			// is ever checked, and the principal gets an empty role list, which the
			// all-authenticated-users constraint does not need.
			context.setRealm(new RealmBase() {
				@Override
				protected String getPassword(String username) {
					return null;
				}

				@Override
				protected Principal getPrincipal(String username) {
					return new GenericPrincipal(username, null, List.of());
				}
			});
		};
	}

	public static void main(final String[] args) {
		// Builds the application from this class alone, so the Spring context holds only what its
		// annotations enable and import.
		new SpringApplicationBuilder(LogonServer.class).run(args);
	}
}
