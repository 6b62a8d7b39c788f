/*
 * Tests the two guards around delegated GSS credentials without a real ticket exchange: the filter
 * that caches credentials and the controller's gss endpoint. Requests and credentials are dynamic
 * proxies that answer only the methods listed and return null for all others. A credential proxy
 * returns null from every method and is expected to count as holding no ticket-granting ticket.
 * The controller's private localRegion map is filled by reflection so that the tests decide which
 * credentials it sees.
 */
package com.ralnoro.svcs.security.authentication.gss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

import org.ietf.jgss.GSSCredential;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpStatus;

/**
 * Kerberos delegation; a delegated credential is cached for /gss only when it holds a ticket-granting ticket,
 * and /gss answers 400 for a user without one. (The token itself needs a KDC: run over HTTP, see the README.)
 */
class GSSControllerTest {

	@Test
	void credentialWithoutTicketGrantingTicketIsNotDelegated() throws Exception {
		// Every method of this credential answers null, so it shows no ticket-granting ticket.
		GSSCredential serviceOnly = (GSSCredential) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { GSSCredential.class }, (p, method, args) -> null);
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { HttpServletRequest.class }, (p, method, args) -> {
					switch (method.getName()) {
					case "getRemoteUser":
						return "alice";
					case "getAttribute":
						// Only the GSS credential attribute returns the credential; every other
						// attribute is absent.
						return "org.apache.catalina.realm.GSS_CREDENTIAL".equals(args[0]) ? serviceOnly : null;
					case "getLocalName":
						return "localhost";
					case "getLocalPort":
						return 8080;
					case "getContextPath":
						return "/cas";
					default:
						return null;
					}
				});
		Map<String, GSSCredential> local = new HashMap<>();
		Map<String, URL> callbacks = new HashMap<>();
		// The filter runs with a null response and a chain that does nothing. Neither the
		// credential map nor the callback map may gain an entry for a credential without a
		// ticket-granting ticket.
		new GSSCredentialCachingFilter(local, callbacks).doFilter(request, null, (req, res) -> { });
		assertTrue(local.isEmpty() && callbacks.isEmpty());

		GSSController controller = new GSSController();
		// The controller is created directly, so localRegion is set by reflection to the same map
		// the filter just left empty.
		Field region = GSSController.class.getDeclaredField("localRegion");
		region.setAccessible(true);
		region.set(controller, local);
		assertEquals(HttpStatus.BAD_REQUEST, controller.gss("alice", request).getStatusCode());
		// Still 400 once a credential is cached, because that credential holds no ticket-granting
		// ticket.
		local.put("alice", serviceOnly);
		assertEquals(HttpStatus.BAD_REQUEST, controller.gss("alice", request).getStatusCode());
	}

	@Test
	void onlyTheSignedOnUserGetsATokenFromTheCredential() throws Exception {
		GSSCredential alices = (GSSCredential) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { GSSCredential.class }, (p, method, args) -> null);
		GSSController controller = new GSSController();
		Field region = GSSController.class.getDeclaredField("localRegion");
		region.setAccessible(true);
		region.set(controller, new HashMap<>(Map.of("alice", alices)));
		// Asking for another user's credential while a different user is signed on is refused with
		// 403 before any credential is looked at.
		assertEquals(HttpStatus.FORBIDDEN, controller.gss("alice", signedOn("bob")).getStatusCode());
		// alice herself, behind a filter's wrapper that knows no user (as Spring Security's): past the check
		HttpServletRequest wrapped = new HttpServletRequestWrapper(signedOn("alice")) {
			@Override
			public String getRemoteUser() {
				return null;
			}
		};
		assertEquals(HttpStatus.BAD_REQUEST, controller.gss("alice", wrapped).getStatusCode());
	}

	/**
	 * A request signed on as the given user, with a fixed local host, port and context path;
	 * getAttribute answers null, so it carries no credential.
	 */
	private HttpServletRequest signedOn(String user) {
		return (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { HttpServletRequest.class }, (p, method, args) -> switch (method.getName()) {
					case "getRemoteUser" -> user;
					case "getLocalName" -> "localhost";
					case "getLocalPort" -> 8080;
					case "getContextPath" -> "/cas";
					default -> null;
				});
	}
}
