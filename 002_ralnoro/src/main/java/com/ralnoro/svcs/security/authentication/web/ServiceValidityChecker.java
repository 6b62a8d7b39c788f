/*
 * Declares a check of a service against a ticket id that may throw InvalidTicketException.
 */
package com.ralnoro.svcs.security.authentication.web;

import org.apereo.cas.authentication.principal.Service;
import org.apereo.cas.ticket.InvalidTicketException;

public interface ServiceValidityChecker {
	public ServiceCheckResult check(String ticketId, Service service) throws InvalidTicketException;
}
