/*
 * Accepts every pair of services whose ids can be URL-decoded as UTF-8, without comparing them,
 * and logs the decoded pair at debug level. A decoding error or any other exception is logged and
 * yields no match. The ServicesManager is kept only to be returned by its getter.
 */
package com.ralnoro.svcs.security.authentication.principal;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import org.apache.logging.log4j.LogManager;
import org.apereo.cas.authentication.principal.Service;
import org.apereo.cas.authentication.principal.ServiceMatchingStrategy;
import org.apereo.cas.services.ServicesManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SasDevelopmentServiceMatchingStrategy implements ServiceMatchingStrategy {

    /** Logging. */
    private static final Logger log = LoggerFactory.getLogger(SasDevelopmentServiceMatchingStrategy.class);

    /** Handler to retrieve registered services. */
    private final ServicesManager servicesManager;

    private static final org.apache.logging.log4j.Logger logger = LogManager.getLogger(SasDevelopmentServiceMatchingStrategy.class);

	public SasDevelopmentServiceMatchingStrategy(ServicesManager servicesManager) {
		this.servicesManager = servicesManager;
	}

	@Override
	public boolean matches(Service service, Service serviceToMatch) {
		try {
			// Decoding feeds only the log line. It also makes a malformed id, such as a % not
			// followed by two hex digits, throw and so fail the match.
			final String thisUrl = URLDecoder.decode(service.getId(), StandardCharsets.UTF_8.name());
			final String serviceUrl = URLDecoder.decode(serviceToMatch.getId(), StandardCharsets.UTF_8.name());

			logger.debug("The sas.development.mode option is enabled, decoded urls of service and registered service comparison for [" + thisUrl + "] and [" + serviceUrl + "] will be skipped.");
			// Returns true whatever the two ids contain.
			return true;
		} catch(Exception e) {
			logger.error(e.getMessage());
		}
		return false;
	}

	public ServicesManager getServicesManager() {
		return servicesManager;
	}

}
