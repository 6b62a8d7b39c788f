package com.ralnoro.svcs.security.authentication.direct;

import com.ralnoro.framework.commons.holders.ClientApplicationNameHolder;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.FilterChain;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apereo.cas.CentralAuthenticationService;
import org.apereo.cas.authentication.AuthenticationException;
import org.apereo.cas.authentication.principal.Service;
import org.apereo.cas.ticket.AbstractTicketException;
import org.apereo.cas.ticket.ServiceTicket;
import org.apereo.cas.ticket.Ticket;
import org.apereo.cas.ticket.TicketGrantingTicket;
import org.apereo.cas.ticket.registry.TicketRegistry;
import org.apereo.cas.web.cookie.CasCookieBuilder;
import org.apereo.cas.web.support.ArgumentExtractor;
import org.springframework.web.filter.OncePerRequestFilter;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * Filter to perform direct authentication, bypassing the CAS login page.
 *
 * This filter will extract and "validate" the <code>direct_authentication_ticket</code> if it exists.
 * If the ticket is found and validates successfully, the ticket granting ticket for the user will be
 * established and a redirect to the resource will be performed.
 */
public class DirectAuthenticationFilter extends OncePerRequestFilter
{
	private static final Logger logger = LogManager.getLogger(DirectAuthenticationFilter.class);

	TicketRegistry registry;

	CasCookieBuilder tgtCookieGenerator;

	CentralAuthenticationService centralAuthenticationService;

	ArgumentExtractor argumentExtractor;

	/**
	 *
	 * @param ticketRegistry the registry to look up the ticket in.
	 */
	public void setTicketRegistry(TicketRegistry ticketRegistry)
	{
		this.registry = ticketRegistry;
	}

	/**
	 *
	 * @param generator the cookie generator to use when establishing the TGT.
	 */
	public void setTicketGrantingTicketCookieGenerator(CasCookieBuilder generator)
	{
		this.tgtCookieGenerator = generator;
	}

	/**
	 *
	 * @param centralAuthenticationService the cas service.
	 */
	public void setCentralAuthenticationService(CentralAuthenticationService centralAuthenticationService)
	{
		this.centralAuthenticationService = centralAuthenticationService;
	}

	/**
	 *
	 * @param argumentExtractor the argument extractor to use to get the service id.
	 */
	public void setArgumentExtractor(ArgumentExtractor argumentExtractor)
	{
		this.argumentExtractor = argumentExtractor;
	}

	/**
	 * Do the filtering. If the registry contains the ticket specified by the <code>direct_authentication_ticket</code>
	 * parameter, then validate the ticket and establish the TGT. If the ticket validates successfully, then redirect
	 * to the original request URL. If the ticket cannot be found and/or does not authenticate, the filter
	 * chain is allowed to continue.
	 *
	 * @param request the request.
	 * @param response the response.
	 * @param chain the filter chain.
     */
	@Override
	protected void doFilterInternal(final HttpServletRequest request, final HttpServletResponse response, final FilterChain chain)
		throws ServletException, IOException
	{
		// Without this parameter the request passes straight down the chain untouched.
		final String ticketId = request.getParameter("direct_authentication_ticket");

		if (null != ticketId)
		{
			if (logger.isDebugEnabled()) {
				logger.debug("Found direct authentication ticket '" + ticketId + "'");
			}

			final Service service = argumentExtractor.extractService(request);
			// An id that is not in the registry falls through to the chain with no cookie and no
			// redirect.
			final Ticket ticket = registry.getTicket(ticketId);

			if (null != ticket)
			{
				if (logger.isDebugEnabled()) {
					logger.debug("Found ticket '" + ticket.toString() +
						"' in registry. Validating for service '" + service.toString() + "'");
				}

				try
				{
					// Validation runs before the cookie is added, so a ticket that fails
					// validation throws before any TGT cookie reaches the response.
					centralAuthenticationService.validateServiceTicket(ticketId, service);

					// Uses the ticket object fetched before validation to reach its ticket
					// granting ticket.
					final TicketGrantingTicket tgt = ((ServiceTicket)ticket).getTicketGrantingTicket();
					final String tgtId = tgt.getId();

					// The TGT cookie is what lets later requests skip the CAS login page.
					tgtCookieGenerator.addCookie(request, response, tgtId);

					// Copied because the servlet parameter map is immutable; a HashMap is needed
					// to remove the ticket parameter.
					final Map<String, String[]> parameterMap = new HashMap<>(request.getParameterMap());

					// The ticket itself is not passed on in the redirect to the service.
					parameterMap.remove("direct_authentication_ticket");

					// clean up the url
					String url = request.getRequestURL().toString();
					// CR and LF are stripped so they cannot end up in the Location header of the
					// redirect.
					url = url.replaceAll("\r|\n", "");

					// Redirect to the service without the direct_authentication_ticket
					final UriComponentsBuilder builder = UriComponentsBuilder.fromHttpUrl(url);

					// With no other parameters the redirect goes to the bare request URL.
					if (!parameterMap.isEmpty())
					{
						for (Map.Entry<String, String[]> entry : parameterMap.entrySet())
						{
							final String name = URLEncoder.encode(entry.getKey(), "UTF-8");
							final String[] values = entry.getValue();

							for (int i = 0; i < values.length; i++)
							{
								values[i] = URLEncoder.encode(values[i], "UTF-8");
							}

							builder.queryParam(name, (Object[])values);
						}
					}

					// The container may append a session id here when cookies are not in use.
					final String redirectUrl = response.encodeRedirectURL(builder.build().toUriString());

					if (logger.isDebugEnabled()) {
						logger.debug("Redirecting to '" + redirectUrl + "'");
					}

					response.sendRedirect(redirectUrl);
					// The response is committed by the redirect, so the chain must not run
					// afterwards.
					return;
				}
				catch (AuthenticationException e)
				{
					// Failures are only logged; the request then continues down the chain as if no
					// ticket had been sent.
					logger.warn("Could not authenticate the ticket by credentials.", e);
				}
				catch (AbstractTicketException e)
				{
					logger.warn("Could not create the ticket for direct authentication", e);
				}
			}
		}

		chain.doFilter(request, response);
	}

	/**
	 * Get the application name and set it in the ClientApplicationNameHolder.
	 *
	 * If the servlet context init parameter is set, then use that.
	 * Otherwise, retrieve application name as the <servlet-context-name> property in the deployment descriptor (web.xml).
	 * If neither of these exists, then retrieve the context path.
	 */
	@Override
	protected void initFilterBean() throws ServletException
	{
		super.initFilterBean();

		ServletContext servletContext = getServletContext();
		if (servletContext != null)
		{
			String appName;
			appName = servletContext.getInitParameter("application-name");
			if (appName == null || appName.isEmpty())
			{
				appName = servletContext.getServletContextName();
			}

			if (appName == null || appName.isEmpty())
			{
				appName = servletContext.getContextPath();
			}

			// The context path is an empty string for the root context, in which case the holder
			// is left unchanged.
			if (appName != null && !appName.isEmpty())
			{
				ClientApplicationNameHolder.setBaseApplicationName(appName);
			}
		}
	}
}
