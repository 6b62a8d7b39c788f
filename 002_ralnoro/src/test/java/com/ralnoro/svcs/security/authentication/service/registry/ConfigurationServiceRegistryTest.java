/*
 * Loads the services from LocalConfigurationService through ConfigurationServiceRegistry and
 * checks the proxy policy of the service named Report Viewer. Proxying must be allowed, and a
 * callback URL must be accepted at the application's address but refused at another host.
 */
package com.ralnoro.svcs.security.authentication.service.registry;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.svcs.config.client.LocalConfigurationService;

import java.net.URL;
import java.util.List;

import org.apereo.cas.services.CasModelRegisteredService;
import org.apereo.cas.services.RegisteredServiceProxyPolicy;
import org.junit.jupiter.api.Test;

/**
 * The applications may proxy, as ClearPass needs, with a proxy callback at an application's URL only.
 */
class ConfigurationServiceRegistryTest {

	@Test
	void applicationsProxyWithCallbacksAtApplicationUrls() throws Exception {
		ConfigurationServiceRegistry registry = new ConfigurationServiceRegistry(null, List.of(), new LocalConfigurationService());
		CasModelRegisteredService report = (CasModelRegisteredService) registry.load().stream()
				.filter(s -> "Report Viewer".equals(s.getName())).findFirst().orElseThrow();
		RegisteredServiceProxyPolicy policy = report.getProxyPolicy();
		assertTrue(policy.isAllowedToProxy());
		assertTrue(policy.isAllowedProxyCallbackUrl(report, new URL("http://localhost:8080/cas/login/cas/proxyreceptor")));
		// A different host must be refused as a proxy callback.
		assertFalse(policy.isAllowedProxyCallbackUrl(report, new URL("http://elsewhere/cb")));
	}
}
