/*
 * Compares a requesting service with the service recorded on a registry service ticket. Both
 * collaborators come through setters and must be set before check runs, since neither has a
 * default.
 */
package com.ralnoro.svcs.security.authentication.web;

import org.apereo.cas.authentication.principal.Service;
import org.apereo.cas.authentication.principal.ServiceMatchingStrategy;
import org.apereo.cas.ticket.InvalidTicketException;
import org.apereo.cas.ticket.ServiceTicket;
import org.apereo.cas.ticket.registry.TicketRegistry;
import org.springframework.transaction.annotation.Transactional;

public class ServiceValidityCheckerImpl implements ServiceValidityChecker {
	TicketRegistry ticketRegistry;
	ServiceMatchingStrategy serviceMatchingStrategy;

	public void setTicketRegistry(TicketRegistry ticketRegistry) {
		this.ticketRegistry = ticketRegistry;
	}

	public void setServiceMatchingStrategy(ServiceMatchingStrategy serviceMatchingStrategy) {
		this.serviceMatchingStrategy = serviceMatchingStrategy;
	}

	@Override
	@Transactional
	public ServiceCheckResult check(String ticketId, Service service) throws InvalidTicketException {
		ServiceTicket serviceTicket = this.ticketRegistry.getTicket(ticketId, ServiceTicket.class);

		// A missing ticket is thrown rather than returned as a failed result, so callers can tell
		// it apart from a mismatch.
		if (null == serviceTicket) {
			throw new InvalidTicketException(ticketId);
		}
		// Pairs the match outcome with the ticket's own service id.
		return new ServiceCheckResult(
				serviceMatchingStrategy.matches(service, serviceTicket.getService()),
				serviceTicket.getService().getId()
		);
	}
}
