/*
 * Checks that the controller returns the ticket granting ticket id obtained from the cookie
 * builder, and a 400 response when there is none.
 */
package com.ralnoro.svcs.security.authentication.tickets;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralnoro.svcs.security.authentication.Requests;

import java.lang.reflect.Proxy;
import java.util.Map;

import org.apereo.cas.web.cookie.CasCookieBuilder;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpStatus;

/**
 * The caller's ticket granting ticket id, read from its cookie.
 */
class RetrieveTGTControllerTest {

	@Test
	void returnsCookiesTicketOrBadRequest() {
		RetrieveTGTController controller = new RetrieveTGTController();
		controller.setTicketGrantingTicketCookieGenerator((CasCookieBuilder) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { CasCookieBuilder.class },
				(p, m, a) -> m.getName().equals("retrieveCookieValue") ? ((javax.servlet.http.HttpServletRequest) a[0]).getParameter("tgc") : null));
		var found = controller.retriveTGT(Requests.request(Map.of("tgc", "TGT-1"), Map.of()));
		assertEquals("TGT-1", found.getBody());
		// Without tgc the builder returns null, which must give BAD_REQUEST.
		assertEquals(HttpStatus.BAD_REQUEST, controller.retriveTGT(Requests.request(Map.of(), Map.of())).getStatusCode());
	}
}
