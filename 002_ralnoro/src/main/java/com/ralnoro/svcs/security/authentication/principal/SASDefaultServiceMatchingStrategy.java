/*
 * Decides whether a requested service matches a registered one. Both service ids are URL-decoded
 * as UTF-8 first. Two ids that both contain the clearpass path, or both contain the stored-process
 * marker, match when either lowercased id is a prefix of the other. Every other pair is handed to
 * the wrapped DefaultServiceMatchingStrategy. Decoding or delegation errors are logged and count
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

public class SASDefaultServiceMatchingStrategy implements ServiceMatchingStrategy {

    /** Logging. */
    private static final Logger log = LoggerFactory.getLogger(SASDefaultServiceMatchingStrategy.class);
    private static final Logger LOGGER = LoggerFactory.getLogger(SASDefaultServiceMatchingStrategy.class);
    
    /** Handler to retrieve registered services. */
    private final ServicesManager servicesManager;
    
    /**
     * Set only by the two-argument constructor. After the single-argument constructor it is null,
     * so the delegation step throws and the pair falls into the catch, returning false.
     */
    private DefaultServiceMatchingStrategy defaultServiceMatchingStrategy;
   

    private static final org.apache.logging.log4j.Logger logger = LogManager.getLogger(SASDefaultServiceMatchingStrategy.class);
    
	public static final String SAS_CLEARPASS = "saslogon/clearpass";
	
	public static final String SAS_STOREDPROCESS = "sasstoredprocess";


    public SASDefaultServiceMatchingStrategy(final ServicesManager servicesManager, final DefaultServiceMatchingStrategy defaultServiceMatchingStrategy) {
        this.servicesManager = servicesManager;
        this.defaultServiceMatchingStrategy = defaultServiceMatchingStrategy;
    }

    @Override
    public boolean matches(Service service, Service serviceToMatch) {
        try {
            // URLDecoder turns %2F into a slash and a plus into a space, so encoded and plain
            // forms of an id compare equal after this step.
            final String thisUrl = URLDecoder.decode(service.getId(), StandardCharsets.UTF_8.name());
            final String serviceUrl = URLDecoder.decode(serviceToMatch.getId(), StandardCharsets.UTF_8.name());
            
            LOGGER.debug("service = " + thisUrl);
            LOGGER.debug("serviceToMatch = " + serviceUrl);
            
            
            if (((thisUrl.toLowerCase().indexOf(SAS_CLEARPASS) > -1 && serviceUrl.toLowerCase().indexOf(SAS_CLEARPASS) > -1) ||
            		(thisUrl.toLowerCase().indexOf(SAS_STOREDPROCESS) > -1 && serviceUrl.toLowerCase().indexOf(SAS_STOREDPROCESS) > -1) ) && (thisUrl.toLowerCase().startsWith(serviceUrl.toLowerCase()) ||
                            serviceUrl.toLowerCase().startsWith(thisUrl.toLowerCase()))) {
                return true;
            }
            return defaultServiceMatchingStrategy.matches(service, serviceToMatch);
            
        } catch (final Exception e) {
            logger.error(e.getMessage());
        }
        return false;
    }

	public SASDefaultServiceMatchingStrategy(ServicesManager servicesManager) {
		this.servicesManager=servicesManager;
	}

	public ServicesManager getServicesManager() {
		return servicesManager;
	}

	public DefaultServiceMatchingStrategy getDefaultServiceMatchingStrategy() {
		return defaultServiceMatchingStrategy;
	}

}
