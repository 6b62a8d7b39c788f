package com.ralnoro.svcs.security.authentication.service.registry;

import com.ralnoro.svcs.config.client.Application;
import com.ralnoro.svcs.config.client.ApplicationRegistration;
import com.ralnoro.svcs.config.client.ConfigurationServiceInterface;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.apereo.cas.services.AbstractServiceRegistry;
import org.apereo.cas.services.CasRegisteredService;
import org.apereo.cas.services.RegexMatchingRegisteredServiceProxyPolicy;
import org.apereo.cas.services.RegisteredService;
import org.apereo.cas.services.ReturnAllAttributeReleasePolicy;
import org.apereo.cas.services.ServiceRegistryListener;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * Service registry whose CAS services are the applications registered in the configuration service: each
 * application's internal and external URLs (and anything below them) are one service, named after the
 * application, that receives all of the user's attributes and may proxy with a callback at any application's URL
 * (as the ClearPass validation does). Services saved at runtime are kept in memory.
 */
public class ConfigurationServiceRegistry extends AbstractServiceRegistry {

	private final ConfigurationServiceInterface configurationService;

	/**
	 * Kept in memory only, keyed by id; a restart loses them.
	 */
	private final Map<Long, RegisteredService> savedServices = new ConcurrentHashMap<>();

	public ConfigurationServiceRegistry(final ConfigurableApplicationContext applicationContext,
			final Collection<ServiceRegistryListener> serviceRegistryListeners,
			final ConfigurationServiceInterface configurationService) {
		super(applicationContext, serviceRegistryListeners);
		this.configurationService = configurationService;
	}

	@Override
	public Collection<RegisteredService> load() {
		List<RegisteredService> services = new ArrayList<>();
		// First pass: collect every registered application's URLs, so each service may proxy to
		// any application.
		List<String> urls = new ArrayList<>();
		for (Application application : configurationService.getApplications()) {
			ApplicationRegistration registration = application.getRegistration();
			if (null != registration) {
				// Quoted so dots and other characters in a URL match literally.
				urls.add(Pattern.quote(registration.getUrl()));
				urls.add(Pattern.quote(registration.getExternalUrl()));
			}
		}
		// Ids follow each application's position, counting those without a registration. For
		// applications A (registered), B (none) and C (registered), the ids are 1 and 3. Both
		// loops rely on getApplications returning the same list in the same order.
		long id = 1;
		for (Application application : configurationService.getApplications()) {
			ApplicationRegistration registration = application.getRegistration();
			if (null != registration) {
				CasRegisteredService service = new CasRegisteredService();
				service.setId(id);
				service.setEvaluationOrder((int) id);
				service.setName(application.getName());
				service.setServiceId("^(" + Pattern.quote(registration.getUrl()) + "|"
						+ Pattern.quote(registration.getExternalUrl()) + ").*");
				// the applications receive the user's attributes, among them the ClearPass key
				service.setAttributeReleasePolicy(new ReturnAllAttributeReleasePolicy());
				// Every service gets the same pattern, built from all applications' URLs.
				service.setProxyPolicy(new RegexMatchingRegisteredServiceProxyPolicy().setPattern("^(" + String.join("|", urls) + ").*"));
				services.add(invokeServiceRegistryListenerPostLoad(service));
			}
			id++;
		}
		// Saved services follow the configured ones.
		services.addAll(savedServices.values());
		return services;
	}

	@Override
	public RegisteredService save(final RegisteredService registeredService) {
		RegisteredService service = invokeServiceRegistryListenerPreSave(registeredService);
		savedServices.put(service.getId(), service);
		return service;
	}

	@Override
	public boolean delete(final RegisteredService registeredService) {
		// True only when a saved service had that id; configured services are never deleted here.
		return null != savedServices.remove(registeredService.getId());
	}

	@Override
	public void deleteAll() {
		// Only saved services are cleared; configured ones return on the next load.
		savedServices.clear();
	}

	@Override
	public RegisteredService findServiceById(final long id) {
		// Reloads from the configuration service on every call; null when no service has that id.
		return load().stream().filter(s -> s.getId() == id).findFirst().orElse(null);
	}
}
