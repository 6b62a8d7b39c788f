package com.ralnoro.svcs.security.authentication.users;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralnoro.svcs.security.authentication.Requests;

import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The sessions REST resource, all sessions or those of the system users only.
 */
class SessionsControllerTest {

	@Test
	void listsSessionsAndSystemUsersApart() {
		MemoryUserTicketDao dao = new MemoryUserTicketDao();
		dao.saveSession("alice", "TGT-1", 1L, "alice");
		dao.saveSession("sasadm", "TGT-2", 2L, "sasadm");
		SessionsController controller = new SessionsController();
		controller.setUserTicketDao(dao);
		// With no isSystemUser value, both sessions are counted.
		assertEquals(2L, controller.getSessions(Requests.request(Map.of(), Map.of()), null).getBody().getCount());
		var system = controller.getSessions(Requests.request(Map.of(), Map.of()), true).getBody();
		// true lists only the system user's session.
		assertEquals("TGT-2", system.getItems().get(0).getTicket());
		// the self link is the address asked, also when the dispatcher has no path info
		assertEquals("/cas/sessions?q=1", controller.getSessions(Requests.request(Map.of("isSystemUser", "true"), Map.of()), true).getBody().getLinks().get(0).getHref());
		// false lists only the sessions of non-system users.
		assertEquals("TGT-1", controller.getSessions(Requests.request(Map.of(), Map.of()), false).getBody().getItems().get(0).getTicket());
	}
}
