/*
 * Drives DirectAuthenticationFilter with proxied collaborators that each append what they are
 * asked to one list, so a single assertion checks both the calls and their order. The request
 * carries a service ticket in direct_authentication_ticket, and the registry maps that ticket to a
 * ticket granting ticket. The cookie builder records the last argument it receives, and the
 * response records the redirect. The expected trace is that the ticket is validated, the TGT's
 * cookie is set, and the browser is sent back to the same URL without the ticket parameter.
 */
package com.ralnoro.svcs.security.authentication.direct;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.FilterChain;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apereo.cas.CentralAuthenticationService;
import org.apereo.cas.authentication.principal.WebApplicationService;
import org.apereo.cas.ticket.ServiceTicket;
import org.apereo.cas.ticket.TicketGrantingTicket;
import org.apereo.cas.ticket.registry.TicketRegistry;
import org.apereo.cas.web.cookie.CasCookieBuilder;
import org.apereo.cas.web.support.ArgumentExtractor;
import org.junit.jupiter.api.Test;

/**
 * Direct authentication: a service ticket in the URL gives the browser the ticket granting ticket's cookie.
 */
class DirectAuthenticationFilterTest {

	/**
	 * Wraps a lambda as an implementation of one interface. The unchecked cast holds because the
	 * proxy implements exactly that type.
	 */
	@SuppressWarnings("unchecked")
	private static <T> T proxy(Class<T> type, java.lang.reflect.InvocationHandler h) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, h);
	}

	@Test
	void setsCookieAndRedirectsWithoutTheTicket() throws Exception {
		List<String> done = new ArrayList<>();
		TicketGrantingTicket tgt = proxy(TicketGrantingTicket.class, (p, m, a) -> m.getName().equals("getId") ? "TGT-1" : null);
		ServiceTicket st = proxy(ServiceTicket.class, (p, m, a) -> m.getName().equals("getTicketGrantingTicket") ? tgt : null);
		DirectAuthenticationFilter filter = new DirectAuthenticationFilter();
		// Reads the first argument of any registry call and returns the service ticket only for
		// ST-1.
		filter.setTicketRegistry(proxy(TicketRegistry.class, (p, m, a) -> "ST-1".equals(a[0]) ? st : null));
		// Every extractor call returns a service whose every method answers svc.
		filter.setArgumentExtractor(proxy(ArgumentExtractor.class, (p, m, a) -> proxy(WebApplicationService.class, (p2, m2, a2) -> "svc")));
		filter.setCentralAuthenticationService(proxy(CentralAuthenticationService.class, (p, m, a) -> {
			done.add("validated " + a[0]);
			return null;
		}));
		// Records the last argument of whichever cookie method is called. In the expected trace
		// that argument is the TGT id.
		filter.setTicketGrantingTicketCookieGenerator(proxy(CasCookieBuilder.class, (p, m, a) -> {
			done.add("cookie " + a[a.length - 1]);
			return null;
		}));
		HttpServletRequest request = proxy(HttpServletRequest.class, (p, m, a) -> {
			switch (m.getName()) {
			case "getParameter": return "direct_authentication_ticket".equals(a[0]) ? "ST-1" : null;
			// page=2 must survive into the redirect, while the ticket parameter must be removed.
			case "getParameterMap": return Map.of("direct_authentication_ticket", new String[] { "ST-1" }, "page", new String[] { "2" });
			case "getRequestURL": return new StringBuffer("http://localhost:8080/cas/login");
			default: return null;
			}
		});
		HttpServletResponse response = proxy(HttpServletResponse.class, (p, m, a) -> {
			if (m.getName().equals("encodeRedirectURL")) {
				// Returning the URL unchanged lets the recorded redirect be compared as a plain
				// string.
				return a[0];
			}
			if (m.getName().equals("sendRedirect")) {
				done.add("redirect " + a[0]);
			}
			return null;
		});
		// The chain would record chain if it were called. The expected list lacks it, so the
		// filter must stop after redirecting.
		filter.doFilterInternal(request, response, proxy(FilterChain.class, (p, m, a) -> done.add("chain")));
		assertEquals(List.of("validated ST-1", "cookie TGT-1", "redirect http://localhost:8080/cas/login?page=2"), done);
	}
}
