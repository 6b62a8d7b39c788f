package com.ralnoro.svcs.security.authentication.users.concurrent;

import com.ralnoro.svcs.security.authentication.users.UserTicketDao;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apereo.cas.ticket.TicketGrantingTicket;
import org.apereo.cas.ticket.registry.TicketRegistry;

/**
 * This implementation allows concurrent user sessions for predefined userIds
 * otherwise, will log any existing session out.
 */
public class LogoffExistingConcurrentUserHandler implements ConcurrentUserHandler {

    private static final Logger logger = LogManager.getLogger(LogoffExistingConcurrentUserHandler.class);

    UserTicketDao userTicketDao;

    TicketRegistry ticketRegistry;

    List<String> allowedConcurrentUsers = new ArrayList<String>();

    public void setUserTicketDao(UserTicketDao userTicketDao) {
	this.userTicketDao = userTicketDao;
    }

    public void setTicketRegistry(TicketRegistry ticketRegistry) {
	this.ticketRegistry = ticketRegistry;
    }

    public void setAllowedConcurrentUsers(List<String> allowedConcurrentUsers) {
	this.allowedConcurrentUsers = allowedConcurrentUsers;
    }

    @Override
    public void handle(String userid) {
	// For users not specified, if a session exists for that user's id,
	// stop that session
	if (!allowedConcurrentUsers.contains(userid) && userTicketDao.sessionExists(userid)) {
	    // Every ticket recorded for the user's session is ended, not just the newest one.
	    for (String ticketId : userTicketDao.getTicketsForSession(userid)) {
		// Invalidate the old session.
		TicketGrantingTicket oldTicket = (TicketGrantingTicket) ticketRegistry.getTicket(ticketId);
		// A ticket already gone from the registry is skipped, and the loop carries on with the
		// rest.
		if (null != oldTicket) {
		    // The ticket is marked expired before deletion, so it is expired even if the delete
		    // below fails.
		    oldTicket.markTicketExpired();
		    // A failed delete is logged and swallowed, so the remaining tickets are still
		    // processed and the new login still proceeds.
		    try {
			ticketRegistry.deleteTicket(ticketId);
		    } catch (Exception e) {
			logger.error("Failed to delete ticket: " + ticketId, e);
		    }
		}
	    }
	}
    }
}
