/*
 * Matches a requested service against a registered one in three steps. First, if the
 * sas.webseal.configured system property is true and either decoded id points at an application
 * listed in sas.webseal.notconfigured.applications, the pair matches outright. Second, two ids
 * that both contain the clearpass path match when one lowercased id is a prefix of the other.
 * Anything else goes to the wrapped DefaultServiceMatchingStrategy. The listed applications' URLs
 * are built from system properties for scheme, host and port, and exceptions are logged and count
 * as no match.
 */
package com.ralnoro.svcs.security.authentication.principal;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import org.apache.logging.log4j.LogManager;
import org.apereo.cas.authentication.principal.DefaultServiceMatchingStrategy;
import org.apereo.cas.authentication.principal.Service;
import org.apereo.cas.authentication.principal.ServiceMatchingStrategy;
import org.apereo.cas.services.ServicesManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;

public class SasWebSealServiceMatchingStrategy implements ServiceMatchingStrategy {

    /** Logging. */
    private static final Logger log = LoggerFactory.getLogger(SasWebSealServiceMatchingStrategy.class);

    /** Handler to retrieve registered services. */
    private final ServicesManager servicesManager;

    private static final org.apache.logging.log4j.Logger logger = LogManager.getLogger(SasWebSealServiceMatchingStrategy.class);

    /**
     * These name JVM system properties, which are read on every match call rather than once.
     */
    public static final String SAS_WEBSEAL_CONFIGURED = "sas.webseal.configured";
    public static final String SAS_WEBSEAL_SCHEMA = "sas.scs.cas.scheme";
    public static final String SAS_WEBSEAL_HOST = "sas.scs.cas.host";
    public static final String SAS_WEBSEAL_PORT = "sas.scs.cas.port";

    public static final String  SAS_CLEARPASS="saslogon/clearpass";

    private DefaultServiceMatchingStrategy defaultServiceMatchingStrategy;

    /**
     * A comma-separated list of application paths, filled in by Spring from the property
     * placeholder and read only by byPassServiceUrlValidation.
     */
    @Value("${sas.webseal.notconfigured.applications}")
    private String webSealNotConfiguredApplications;


    public SasWebSealServiceMatchingStrategy(final ServicesManager servicesManager, final DefaultServiceMatchingStrategy defaultServiceMatchingStrategy) {
        this.servicesManager = servicesManager;
        this.defaultServiceMatchingStrategy = defaultServiceMatchingStrategy;
    }

    @Override
	public boolean matches(Service service, Service serviceToMatch) {
		try {
			final String thisUrl = URLDecoder.decode(service.getId(), StandardCharsets.UTF_8.name());
			final String serviceUrl = URLDecoder.decode(serviceToMatch.getId(), StandardCharsets.UTF_8.name());
			// Boolean.getBoolean is true only when the system property equals "true", ignoring
			// case. The bypass check runs on both ids, so either one naming a listed application
			// is enough.
			if(Boolean.getBoolean(SasWebSealServiceMatchingStrategy.SAS_WEBSEAL_CONFIGURED) && (byPassServiceUrlValidation(thisUrl) || byPassServiceUrlValidation(serviceUrl)) ) {
				logger.debug("WebSEAL is enabled, decoded urls of service and registered service comparison for [" + thisUrl + "] and [" + serviceUrl + "] will be skipped.");
				return true;
			}
			// Only the clearpass marker is special here. Both ids must contain it, and one must be
			// a case-insensitive prefix of the other.
			if (thisUrl.toLowerCase().indexOf(SAS_CLEARPASS) > -1 && serviceUrl.toLowerCase().indexOf(SAS_CLEARPASS) > -1
					&& (thisUrl.toLowerCase().startsWith(serviceUrl.toLowerCase())
							|| serviceUrl.toLowerCase().startsWith(thisUrl.toLowerCase()))) {
				return true;
			}
			return defaultServiceMatchingStrategy.matches(service, serviceToMatch);
		} catch (final Exception e) {
			logger.error(e.getMessage());
		}
		return false;
	}

    private boolean byPassServiceUrlValidation(String targetUrl){
        if(null != webSealNotConfiguredApplications){
            String schema = System.getProperty(SAS_WEBSEAL_SCHEMA);
            String host = System.getProperty(SAS_WEBSEAL_HOST);
            String port = System.getProperty(SAS_WEBSEAL_PORT);
            // split keeps any spaces around entries, so "a, b" yields the application " b" with
            // its leading space.
            String[] applications = webSealNotConfiguredApplications.split(",");
            for (String application : applications) {
                String url = schema + "://" + host + ":" + port + "/" + application;
                String urlWithoutPort = null;
                // The port-less form is built only for http on 80 or https on 443, so a target
                // written without its default port still matches.
                if ((schema.equalsIgnoreCase("http") && port.equals("80")) || (schema.equalsIgnoreCase("https") && port.equals("443"))) {
                    urlWithoutPort = schema + "://" + host + "/" + application;
                }
                // A slash is required after the prefix so that an application named app does not
                // also match app2.
                if (targetUrl.equalsIgnoreCase(url) || targetUrl.toLowerCase().startsWith(url.toLowerCase() + "/")) {
                    return true;
                } else if (null != urlWithoutPort && (targetUrl.equalsIgnoreCase(urlWithoutPort) || targetUrl.toLowerCase().startsWith(urlWithoutPort.toLowerCase() + "/"))) {
                    return true;
                }
            }
        }
        return false;
    }

	public SasWebSealServiceMatchingStrategy(ServicesManager servicesManager) {
		this.servicesManager = servicesManager;
	}

	public ServicesManager getServicesManager() {
		return servicesManager;
	}

    public DefaultServiceMatchingStrategy getDefaultServiceMatchingStrategy() {
        return defaultServiceMatchingStrategy;
    }

    public String getWebSealNotConfiguredApplications() {
        return webSealNotConfiguredApplications;
    }
}
