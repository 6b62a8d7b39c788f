package com.ralnoro.svcs.security.authentication.web.flow.login;

import com.ralnoro.svcs.security.authentication.users.concurrent.ConcurrentUserDeniedException;

import org.apache.commons.lang3.StringUtils;
import org.apereo.cas.authentication.Authentication;
import org.apereo.cas.authentication.AuthenticationResult;
import org.apereo.cas.authentication.PrincipalException;
import org.apereo.cas.ticket.InvalidTicketException;
import org.apereo.cas.ticket.TicketGrantingTicket;
import org.apereo.cas.web.flow.login.CreateTicketGrantingTicketAction;
import org.apereo.cas.web.flow.resolver.impl.CasWebflowEventResolutionConfigurationContext;

/**
 * Creates the ticket granting ticket like the CAS action, but lets a {@link ConcurrentUserDeniedException} from the
 * ticket registry reach the login flow, whose global exception handler sends it to denyConcurrentUserLogin. The CAS
 * action turns every failure into an InvalidTicketException.
 */
public class SasCreateTicketGrantingTicketAction extends CreateTicketGrantingTicketAction {

	private final CasWebflowEventResolutionConfigurationContext configurationContext;

	public SasCreateTicketGrantingTicketAction(final CasWebflowEventResolutionConfigurationContext configurationContext) {
		super(configurationContext);
		this.configurationContext = configurationContext;
	}

	@Override
	protected TicketGrantingTicket createOrUpdateTicketGrantingTicket(final AuthenticationResult authenticationResult,
			final Authentication authentication, final String ticketGrantingTicket) {
		// Blank (null, empty or whitespace) means there is no ticket granting ticket yet, so a new
		// one is created. Otherwise the CAS update path runs.
		if (StringUtils.isBlank(ticketGrantingTicket)) {
			try {
				return configurationContext.getCentralAuthenticationService().createTicketGrantingTicket(authenticationResult);
			} catch (final ConcurrentUserDeniedException | PrincipalException e) {
				throw e;
			} catch (final Exception e) {
				// Every other failure becomes an InvalidTicketException, as in the CAS action.
				throw new InvalidTicketException(e.getMessage());
			}
		}
		return super.createOrUpdateTicketGrantingTicket(authenticationResult, authentication, ticketGrantingTicket);
	}
}
