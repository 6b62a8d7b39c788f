/*
 * Deletes stored sessions whose ticket can no longer be found in the ticket registry, provided
 * cleanup is enabled. isEnabled reads a flag from the optional configuration service and defaults
 * to on. cleanupExpiredSessions then walks every stored session, looks up its ticket in the
 * registry and deletes the session by ticket on a miss. Nothing here schedules the work; it runs
 * only when a caller invokes it.
 */
package com.ralnoro.svcs.security.authentication.users;

import com.ralnoro.svcs.config.client.ConfigurationServiceInterface;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apereo.cas.ticket.Ticket;
import org.apereo.cas.ticket.registry.TicketRegistry;
import org.springframework.util.StringUtils;

/**
 * Removes stored sessions whose tickets are no longer in the ticket registry.
 */
public class SessionCleaner {
	public static final String ENABLED_SETTING = "sas.tgt.expiration.cleanup.enabled";
	private static final Logger LOG = LogManager.getLogger(SessionCleaner.class);
	
    private final TicketRegistry ticketRegistry;
    private final UserTicketDao ticketDao;
    
    /**
     * Optional; without it, cleanup counts as enabled.
     */
    private ConfigurationServiceInterface configService;
    
    public SessionCleaner(TicketRegistry ticketRegistry, UserTicketDao ticketDao) {
        this.ticketRegistry = ticketRegistry;
        this.ticketDao = ticketDao;
    }

    public void setConfigurationService(ConfigurationServiceInterface configService) {
		this.configService = configService;
	}

	boolean isEnabled() {
		LOG.trace("Checking whether session cleaner is enabled.");
		
		//Default to enabled.
		boolean enabled = true;
		if (null != configService) {
			LOG.trace("Found configuration service.");
			Properties properties = this.configService.getSettings("Logon Manager 9.4");
			if (LOG.isTraceEnabled()) {
				LOG.trace("Found properties for Logon Manager: " + properties);
			}
			
			String enabledPropertyVal = properties.getProperty(ENABLED_SETTING);
			if (LOG.isTraceEnabled()) {
				LOG.trace("Found enabled property: " + enabledPropertyVal);
			}
			// A missing or blank value keeps the default of true. Any other value enables cleanup
			// only if it reads "true" ignoring case, so "yes" disables it.
			if (StringUtils.hasText(enabledPropertyVal)) {
				enabled = Boolean.parseBoolean(enabledPropertyVal);
			}
		}
		
		return enabled;
	}
	
    public void cleanupExpiredSessions() {
    	if (isEnabled()) {
    		LOG.trace("Session cleanup is enabled. Checking list of sessions now.");
    		
    		// getSessions returns a fresh list in both DAOs, so deleting sessions inside the loop
    		// does not disturb the iteration.
    		for (Session session : this.ticketDao.getSessions()) {
    			if (LOG.isTraceEnabled()) {
    				LOG.trace("Session cleanup processing: " + session);
    			}
    			String ticketId = session.getTicket();
    			if (LOG.isTraceEnabled()) {
    				LOG.trace("Looking for ticket " + ticketId + " in registry.");
    			}
    			Ticket ticket = this.ticketRegistry.getTicket(ticketId);
    			
    			if (null == ticket) {
    				if (LOG.isTraceEnabled()) {
        				LOG.trace("Did not find ticket " + ticketId + " in registry. Cleaning up associated session.");
        			}
    				ticketDao.deleteSession(ticketId);
    				if (LOG.isTraceEnabled()) {
        				LOG.trace("Cleaned up any potential sessions " + ticketId + " in registry.");
        			}
    			}
    		}
    	}
    }

}
