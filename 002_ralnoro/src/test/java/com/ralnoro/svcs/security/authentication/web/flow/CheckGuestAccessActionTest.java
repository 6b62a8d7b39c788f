/*
 * Runs CheckGuestAccessAction for three service URLs against the local configuration. Only the URL
 * whose application allows guests yields ok, with the webanon credential put in flow scope; the
 * other two yield denied.
 */
package com.ralnoro.svcs.security.authentication.web.flow;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralnoro.svcs.config.client.LocalConfigurationService;

import java.lang.reflect.Field;

import org.apereo.cas.authentication.credential.UsernamePasswordCredential;
import org.apereo.cas.authentication.principal.SimpleWebApplicationServiceImpl;
import org.junit.jupiter.api.Test;
import org.springframework.webflow.execution.Event;
import org.springframework.webflow.test.MockRequestContext;

/**
 * Guest log on, allowed only for an application whose settings allow guests.
 */
class CheckGuestAccessActionTest {

	private static Event guest(String serviceUrl) throws Exception {
		CheckGuestAccessAction action = new CheckGuestAccessAction();
		// configService is set by reflection, so renaming that private field breaks this test.
		Field f = CheckGuestAccessAction.class.getDeclaredField("configService");
		f.setAccessible(true);
		f.set(action, new LocalConfigurationService());
		action.setWebanonUserId("webanon");
		action.setWebanonPassword("webanon-pw");
		MockRequestContext context = new MockRequestContext();
		// The action runs with guest as the current event.
		context.setCurrentEvent(new Event(action, "guest"));
		SimpleWebApplicationServiceImpl service = new SimpleWebApplicationServiceImpl();
		service.setOriginalUrl(serviceUrl);
		// The service is placed in flow scope under the name service, with its original URL set.
		context.getFlowScope().put("service", service);
		Event event = action.execute(context);
		// The credential is checked only on ok, since denied runs are expected to leave none.
		if ("ok".equals(event.getId())) {
			assertEquals("webanon", ((UsernamePasswordCredential) context.getFlowScope().get("credential")).getUsername());
		}
		return event;
	}

	@Test
	void guestOnlyWhereTheApplicationAllowsIt() throws Exception {
		assertEquals("ok", guest("http://localhost:8081/report/login/cas").getId());
		assertEquals("denied", guest("http://localhost:8081/console").getId());
		assertEquals("denied", guest("http://elsewhere/app").getId());
	}
}
