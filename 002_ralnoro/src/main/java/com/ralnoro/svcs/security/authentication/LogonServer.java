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

import org.apereo.cas.configuration.CasConfigurationProperties;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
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

	public static void main(final String[] args) {
		new SpringApplicationBuilder(LogonServer.class).run(args);
	}
}
