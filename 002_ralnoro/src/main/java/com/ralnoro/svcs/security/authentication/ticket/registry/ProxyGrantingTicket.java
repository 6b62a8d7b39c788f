/*
 * Wraps an existing ProxyGrantingTicketImpl and copies its id, proxied-by service, parent ticket,
 * authentication and expiration policy into the superclass. Granting proxy tickets is delegated to
 * the wrapped ticket. For one fixed keep-alive service id, it first records an extra service
 * ticket against the root ticket-granting ticket.
 */
package com.ralnoro.svcs.security.authentication.ticket.registry;

import org.apereo.cas.authentication.principal.Service;
import org.apereo.cas.ticket.AuthenticatedServicesAwareTicketGrantingTicket;
import org.apereo.cas.ticket.ExpirationPolicy;
import org.apereo.cas.ticket.ProxyGrantingTicketImpl;
import org.apereo.cas.ticket.ServiceTicketImpl;
import org.apereo.cas.ticket.ServiceTicketSessionTrackingPolicy;
import org.apereo.cas.ticket.TicketGrantingTicket;
import org.apereo.cas.ticket.proxy.ProxyTicket;

public class ProxyGrantingTicket extends ProxyGrantingTicketImpl {
	
	private static final long serialVersionUID = 1L;
	/**
	 * The wrapped ticket is used for the root lookup and for granting, not the copied superclass
	 * state.
	 */
	private ProxyGrantingTicketImpl ticket;
	
	public ProxyGrantingTicket(ProxyGrantingTicketImpl ticket) {
		super(ticket.getId(), ticket.getProxiedBy(), ticket.getTicketGrantingTicket(), ticket.getAuthentication(), ticket.getExpirationPolicy());
		this.ticket = ticket;
	}   
	
	public ProxyTicket grantProxyTicket(final String id, final Service service, 
			final ExpirationPolicy expirationPolicy, final ServiceTicketSessionTrackingPolicy trackingPolicy) {
		/*
		 * For the synthetic keep-alive service, also track a service ticket
		 * against the root ticket.
		 */
		if ( "http://tgt.keepali.ve".equals(service.getId()) ) {
			TicketGrantingTicket rootTicket = this.ticket.getRoot();
			// The tracked ticket's id gets a "_keepali" suffix, so it differs from the proxy
			// ticket issued under id.
			ServiceTicketImpl serviceTicket = new ServiceTicketImpl(id + "_keepali", rootTicket, service, false, expirationPolicy);
			if ( null != serviceTicket) {
				// Tracking happens only when the root supports authenticated services. Otherwise
				// the service ticket is created and then dropped.
				if ( rootTicket instanceof AuthenticatedServicesAwareTicketGrantingTicket ) {
					trackingPolicy.track((AuthenticatedServicesAwareTicketGrantingTicket)rootTicket, serviceTicket);
				}
			}
		}
		// The wrapped ticket always issues the proxy ticket, whether or not the service is the
		// keep-alive one.
		return this.ticket.grantProxyTicket(id, service, expirationPolicy, trackingPolicy);
	}
}
