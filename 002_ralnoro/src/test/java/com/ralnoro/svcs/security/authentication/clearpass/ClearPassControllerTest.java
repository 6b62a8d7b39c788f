/*
 * Checks that ClearPass returns the password cached under the key held in the assertion's
 * clearpass.key attribute. It also checks that a request carrying no assertion gets the failure
 * view.
 */
package com.ralnoro.svcs.security.authentication.clearpass;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralnoro.svcs.security.authentication.Requests;
import com.ralnoro.svcs.security.authentication.util.EncryptedMapDecorator;

import java.util.HashMap;
import java.util.Map;

import org.jasig.cas.client.authentication.AttributePrincipalImpl;
import org.jasig.cas.client.validation.AssertionImpl;
import org.junit.jupiter.api.Test;
import org.springframework.web.servlet.ModelAndView;

/**
 * ClearPass gives a validated proxy the user's cached password.
 */
class ClearPassControllerTest {

	@Test
	void returnsCachedCredentialsOfTheAssertionsKey() throws Exception {
		EncryptedMapDecorator cache = new EncryptedMapDecorator(new HashMap<>(), "key-pw", "value-pw");
		// Entries go in through the decorator that the controller reads, named by the key k1 with
		// the suffixes .user and .pass.
		cache.put("k1.user", "alice");
		cache.put("k1.pass", "alice-pw1");
		ClearPassController controller = new ClearPassController(cache);
		Map<String, Object> attributes = Map.of("clearpass.key", "k1");
		// The assertion is placed in the request attribute _const_cas_assertion_. The response is
		// null, so the path under test does not use it.
		ModelAndView mv = controller.handleRequestInternal(Requests.request(Map.of(),
				Map.of("_const_cas_assertion_", new AssertionImpl(new AttributePrincipalImpl("alice", attributes)))), null);
		assertEquals("protocol/clearPass/clearPassSuccess", mv.getViewName());
		assertEquals("alice-pw1", mv.getModel().get("credentials"));
		// A request with no attributes at all must yield the failure view rather than throw.
		assertEquals("protocol/clearPass/clearPassFailure",
				controller.handleRequestInternal(Requests.request(Map.of(), Map.of()), null).getViewName());
	}
}
