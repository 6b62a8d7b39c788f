package com.ralnoro.svcs.security.authentication.tickets;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.apereo.cas.CentralAuthenticationService;
import org.apereo.cas.authentication.AuthenticationException;
import org.apereo.cas.authentication.AuthenticationResult;
import org.apereo.cas.authentication.AuthenticationSystemSupport;
import org.apereo.cas.authentication.credential.UsernamePasswordCredential;
import org.apereo.cas.ticket.TicketGrantingTicket;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * L6: REST tickets: the ticket granting ticket is created for the posted user name and password only; a refusal is plain text.
 */
class TicketsControllerTest {

	@SuppressWarnings("unchecked")
	private static <T> T proxy(Class<T> type, java.lang.reflect.InvocationHandler h) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, h);
	}

	@Test
	void createsTicketForRightPasswordOnly() {
		List<String> checked = new ArrayList<>();
		AuthenticationResult result = proxy(AuthenticationResult.class, (p, m, a) -> null);
		TicketsController controller = new TicketsController();
		controller.setAuthenticationSystemSupport(proxy(AuthenticationSystemSupport.class, (p, m, a) -> {
			UsernamePasswordCredential c = (UsernamePasswordCredential) ((Object[]) a[a.length - 1])[0];
			checked.add(c.getUsername());
			if (!"alice-pw1".equals(new String(c.getPassword()))) {
				throw new AuthenticationException("bad password");
			}
			return result;
		}));
		controller.setCentralAuthenticationService(proxy(CentralAuthenticationService.class,
				(p, m, a) -> a[0] == result ? proxy(TicketGrantingTicket.class, (p2, m2, a2) -> "TGT-1") : null));
		var created = controller.login("alice", "alice-pw1", false, UriComponentsBuilder.fromUriString("http://localhost/cas"));
		assertEquals(HttpStatus.CREATED, created.getStatusCode());
		assertEquals("http://localhost/cas/tickets/TGT-1", created.getHeaders().getLocation().toString());
		var refused = controller.login("alice", "wrong", false, UriComponentsBuilder.newInstance());
		assertEquals(HttpStatus.BAD_REQUEST, refused.getStatusCode());
		assertEquals(MediaType.TEXT_PLAIN, refused.getHeaders().getContentType());
		assertEquals(List.of("alice", "alice"), checked);
	}
}
