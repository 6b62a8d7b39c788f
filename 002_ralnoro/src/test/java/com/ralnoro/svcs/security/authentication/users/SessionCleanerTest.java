/*
 * Checks SessionCleaner.cleanupExpiredSessions against two saved sessions: TGT-1, whose ticket the
 * registry still returns, and TGT-2, whose ticket it does not. With empty settings TGT-2's session
 * is removed, and with ENABLED_SETTING set to false both sessions stay.
 */
package com.ralnoro.svcs.security.authentication.users;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralnoro.svcs.config.client.ConfigurationServiceInterface;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;

import org.apereo.cas.ticket.Ticket;
import org.apereo.cas.ticket.registry.TicketRegistry;
import org.junit.jupiter.api.Test;

/**
 * The scheduled session cleanup drops the sessions whose tickets left the registry, unless the Logon Manager
 * setting turns it off.
 */
class SessionCleanerTest {

	private static Object proxy(Class<?> type, InvocationHandler answers) {
		return Proxy.newProxyInstance(SessionCleanerTest.class.getClassLoader(), new Class<?>[] { type }, answers);
	}

	/**
	 * Builds a fresh store and cleaner for each call, so the two cases share nothing. It returns
	 * the remaining ticket ids sorted, so the comparison does not depend on store order.
	 */
	private static List<String> cleanup(Properties settings) {
		MemoryUserTicketDao dao = new MemoryUserTicketDao();
		dao.saveSession("alice", "TGT-1", 1L, "alice");
		dao.saveSession("bob", "TGT-2", 2L, "bob");
		Object live = proxy(Ticket.class, (p, method, args) -> null);
		// Any registry call returns a ticket only when its first argument is TGT-1.
		TicketRegistry registry = (TicketRegistry) proxy(TicketRegistry.class, (p, method, args) -> "TGT-1".equals(args[0]) ? live : null);
		SessionCleaner cleaner = new SessionCleaner(registry, dao);
		// Every configuration service call returns the given settings.
		cleaner.setConfigurationService((ConfigurationServiceInterface) proxy(ConfigurationServiceInterface.class, (p, method, args) -> settings));
		cleaner.cleanupExpiredSessions();
		return dao.getSessions().stream().map(Session::getTicket).sorted().collect(Collectors.toList());
	}

	@Test
	void dropsSessionsWhoseTicketsAreGone() {
		assertEquals(List.of("TGT-1"), cleanup(new Properties()));
		Properties off = new Properties();
		off.setProperty(SessionCleaner.ENABLED_SETTING, "false");
		assertEquals(List.of("TGT-1", "TGT-2"), cleanup(off));
	}
}
