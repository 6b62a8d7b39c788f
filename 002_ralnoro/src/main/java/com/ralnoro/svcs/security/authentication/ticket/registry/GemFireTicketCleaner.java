/*
 * Callback contract for clearing related state after a ticket is deleted.
 */
package com.ralnoro.svcs.security.authentication.ticket.registry;

import org.apereo.cas.ticket.Ticket;

public interface GemFireTicketCleaner {
    void cleanUpAfterDelete(Ticket ticket);
}
