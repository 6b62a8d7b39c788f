/*
 * Supplies a CAS service registry backed by the configuration service client and adds it to the
 * service registry execution plan. The registry bean is built from the application context, the
 * registry listeners and the configuration service client. The plan configurer then registers that
 * same bean. EnableScheduling turns on Spring's scheduled task processing for the context.
 */
package com.ralnoro.svcs.security.authentication.config;

import com.ralnoro.svcs.config.client.ConfigurationServiceInterface;
import com.ralnoro.svcs.security.authentication.service.registry.ConfigurationServiceRegistry;

import java.util.Collection;

import org.apereo.cas.services.ServiceRegistry;
import org.apereo.cas.services.ServiceRegistryExecutionPlanConfigurer;
import org.apereo.cas.services.ServiceRegistryListener;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.EnableScheduling;

/**
 * Configuration which provides the ConfigurationServiceRegistry bean and registers
 * it with the service registry execution plan.
 *
 */
@EnableScheduling
@Configuration("configurationServiceRegistryConfiguration")
public class ConfigurationServiceRegistryConfiguration
{

	@Autowired
	ConfigurationServiceInterface configurationServiceInterface;

	@Autowired
	ConfigurableApplicationContext context;

	/**
	 * getObject() is resolved once, when the registry bean is created, so the listener collection
	 * is fixed at that point.
	 */
	@Autowired
	private ObjectProvider<Collection<ServiceRegistryListener>> serviceRegistryListeners;

	@Bean
	public ServiceRegistry configurationServiceRegistry()
	{
		return new ConfigurationServiceRegistry(context, serviceRegistryListeners.getObject(),
												configurationServiceInterface);
	}

	@Bean
	public ServiceRegistryExecutionPlanConfigurer configServiceRegistryExecutionPlanConfigurer()
	{
		// This class keeps default bean-method proxying, so this call returns the container's
		// configurationServiceRegistry singleton rather than building a second instance.
		return plan -> plan.registerServiceRegistry(configurationServiceRegistry());
	}

}
