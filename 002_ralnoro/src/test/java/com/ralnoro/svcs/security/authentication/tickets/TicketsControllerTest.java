/*
 * Checks the REST ticket controller, the plain-text body filter and the service extractor using
 * single-interface dynamic proxies instead of running components. The authentication support proxy
 * takes its credential from the last argument of whatever method is called, an array whose first
 * element is the credential, and records what login passed on. The central service proxy returns a
 * ticket whose every method answers "TGT-1", so that id appears in the Location header.
 */
package com.ralnoro.svcs.security.authentication.tickets;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.svcs.config.client.LocalConfigurationService;
import com.ralnoro.svcs.security.authentication.web.support.LogoutAwareArgumentExtractor;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;

import org.apereo.cas.CentralAuthenticationService;
import org.apereo.cas.authentication.AuthenticationException;
import org.apereo.cas.authentication.AuthenticationResult;
import org.apereo.cas.authentication.AuthenticationSystemSupport;
import org.apereo.cas.authentication.credential.UsernamePasswordCredential;
import org.apereo.cas.authentication.principal.WebApplicationService;
import org.apereo.cas.ticket.TicketGrantingTicket;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * REST tickets: the ticket granting ticket is created for the posted user name and password only; a refusal is plain text;
 * the auth-client flag reaches the authentication in the credential.
 */
class TicketsControllerTest {

	@SuppressWarnings("unchecked")
	private static <T> T proxy(Class<T> type, java.lang.reflect.InvocationHandler h) {
		// Builds a proxy for one interface with that interface's own class loader; the cast is
		// unchecked but always matches the requested type.
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, h);
	}

	@Test
	void createsTicketForRightPasswordOnly() {
		List<String> checked = new ArrayList<>();
		AuthenticationResult result = proxy(AuthenticationResult.class, (p, m, a) -> null);
		TicketsController controller = new TicketsController();
		controller.setAuthenticationSystemSupport(proxy(AuthenticationSystemSupport.class, (p, m, a) -> {
			// The credential is the first element of the array passed as the last argument; a
			// different call shape would fail this cast.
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
		// Location is the builder's base URI followed by /tickets/ and the ticket id.
		assertEquals("http://localhost/cas/tickets/TGT-1", created.getHeaders().getLocation().toString());
		var refused = controller.login("alice", "wrong", false, UriComponentsBuilder.newInstance());
		// A refused login answers 400 with a text/plain body rather than throwing the
		// authentication exception.
		assertEquals(HttpStatus.BAD_REQUEST, refused.getStatusCode());
		assertEquals(MediaType.TEXT_PLAIN, refused.getHeaders().getContentType());
		// Both the right and the wrong password reached authentication with the same user name.
		assertEquals(List.of("alice", "alice"), checked);
	}

	@Test
	void authClientFlagIsCarriedByTheCredential() {
		List<UsernamePasswordCredential> passed = new ArrayList<>();
		TicketsController controller = new TicketsController();
		controller.setAuthenticationSystemSupport(proxy(AuthenticationSystemSupport.class, (p, m, a) -> {
			passed.add((UsernamePasswordCredential) ((Object[]) a[a.length - 1])[0]);
			return proxy(AuthenticationResult.class, (p2, m2, a2) -> null);
		}));
		controller.setCentralAuthenticationService(proxy(CentralAuthenticationService.class,
				(p, m, a) -> proxy(TicketGrantingTicket.class, (p2, m2, a2) -> "TGT-1")));
		// With the auth-client flag true the credential is expected to be SasCredentials that
		// reports the flag and keeps the password; with the flag false it is a plain credential.
		controller.login("alice", "alice-pw1", true, UriComponentsBuilder.newInstance());
		controller.login("alice", "alice-pw1", false, UriComponentsBuilder.newInstance());
		assertTrue(passed.get(0) instanceof SasCredentials && ((SasCredentials) passed.get(0)).isAuthClientRequest());
		assertEquals("alice-pw1", new String(passed.get(0).getPassword()));
		assertFalse(passed.get(1) instanceof SasCredentials);
	}

	@Test
	void plainTextBodyKeepsTheQueryParameters() throws Exception {
		// A form-encoded body sent with a text/plain content type.
		byte[] body = "username=alice&password=alice-pw1".getBytes(StandardCharsets.UTF_8);
		ByteArrayInputStream in = new ByteArrayInputStream(body);
		ServletInputStream stream = new ServletInputStream() {
			@Override
			public int read() {
				return in.read();
			}

			@Override
			public boolean isFinished() {
				// The stream counts as finished once the byte array has no bytes left.
				return in.available() == 0;
			}

			@Override
			public boolean isReady() {
				return true;
			}

			@Override
			public void setReadListener(ReadListener listener) {
			}
		};
		// The query string holds only the auth-client flag, while the user name and password come
		// only from the body.
		Map<String, String[]> query = Map.of("authClientRequest", new String[] { "true" });
		HttpServletRequest request = proxy(HttpServletRequest.class, (p, m, a) -> switch (m.getName()) {
			case "getContentType" -> "text/plain";
			case "getInputStream" -> stream;
			case "getParameterMap" -> query;
			case "getParameterValues" -> query.get(a[0]);
			default -> null;
		});
		List<HttpServletRequest> passed = new ArrayList<>();
		// The filter is called directly with a null response, and the chain captures the request
		// it passes on. That request must expose both the query parameter and the parameters
		// parsed from the body.
		new PlainTextFilter().doFilterInternal(request, null, (req, res) -> passed.add((HttpServletRequest) req));
		HttpServletRequest form = passed.get(0);
		assertArrayEquals(new String[] { "true" }, form.getParameterValues("authClientRequest"));
		assertArrayEquals(new String[] { "alice" }, form.getParameterMap().get("username"));
	}

	@Test
	void serviceMatchingNoApplicationKeepsItsId() throws Exception {
		LogoutAwareArgumentExtractor extractor = new LogoutAwareArgumentExtractor();
		extractor.setConfigurationService(new LocalConfigurationService());
		// An upper-case service URL that matches no configured application.
		Map<String, String[]> parameters = Map.of("service", new String[] { "HTTP://LOCALHOST:8081/report/" });
		WebApplicationService service = extractor.extractService(proxy(HttpServletRequest.class, (p, m, a) -> switch (m.getName()) {
			case "getParameterMap" -> parameters;
			case "getParameter" -> parameters.containsKey(a[0]) ? parameters.get(a[0])[0] : null;
			default -> null;
		}));
		// The service id is expected to come back exactly as sent, without its case being changed.
		assertEquals("HTTP://LOCALHOST:8081/report/", service.getId());
	}
}
