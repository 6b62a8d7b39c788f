/*
 * Checks that when a ticket granting ticket is destroyed in its GemFire region, the listener logs
 * it out and the registry decorator removes its session and ClearPass entries. The destroyed entry
 * reaches the listener as the Java-serialized ticket in the event's old value. The test then polls
 * until the cache and the session store are both empty before asserting.
 */
package com.ralnoro.svcs.security.authentication.listeners;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.svcs.security.authentication.clearpass.helper.ClearPassHelper;
import com.ralnoro.svcs.security.authentication.ticket.registry.TicketRegistryDecorator;
import com.ralnoro.svcs.security.authentication.users.MemoryUserTicketDao;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.geode.cache.EntryEvent;
import org.apereo.cas.authentication.DefaultAuthenticationBuilder;
import org.apereo.cas.authentication.principal.PrincipalFactoryUtils;
import org.apereo.cas.logout.LogoutManager;
import org.apereo.cas.ticket.TicketGrantingTicketImpl;
import org.apereo.cas.ticket.expiration.NeverExpiresExpirationPolicy;
import org.junit.jupiter.api.Test;

/**
 * The background ticket cleanup; a TGT destroyed in its GemFire region is logged out, and its session
 * and ClearPass entries are removed by the ticket registry.
 */
class TGTCacheListenerTest {

	@Test
	@SuppressWarnings("unchecked")
	void destroyedTicketIsLoggedOutAndCleanedUp() throws Exception {
		MemoryUserTicketDao dao = new MemoryUserTicketDao();
		dao.saveSession("alice", "TGT-1", 1L, "alice");
		// Maps TGT-1 to its ClearPass key k1, and k1's user name and password keys to their
		// values. The concurrent map and the copy-on-write list allow writes from other threads
		// while the test reads.
		Map<String, String> cache = new ConcurrentHashMap<>(Map.of("TGT-1", "k1",
				ClearPassHelper.createUserNameKey("k1"), "alice", ClearPassHelper.createPasswordKey("k1"), "secret"));
		TicketRegistryDecorator registry = new TicketRegistryDecorator();
		registry.setUserTicketDao(dao);
		registry.setCache(cache);
		List<String> loggedOut = new CopyOnWriteArrayList<>();
		// LogoutManager is implemented as a lambda. It records the TGT id of each logout request
		// and returns an empty list.
		LogoutManager logoutManager = request -> {
			loggedOut.add(request.getTicketGrantingTicket().getId());
			return List.of();
		};

		var authentication = DefaultAuthenticationBuilder.newInstance()
				.setPrincipal(PrincipalFactoryUtils.newPrincipalFactory().createPrincipal("alice")).build();
		// The ticket is serialized to bytes. The event proxy answers getOldValue with those bytes
		// and every other method with null.
		var bytes = new ByteArrayOutputStream();
		try (var out = new ObjectOutputStream(bytes)) {
			out.writeObject(new TicketGrantingTicketImpl("TGT-1", authentication, new NeverExpiresExpirationPolicy()));
		}
		EntryEvent<Object, Object> event = (EntryEvent<Object, Object>) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {EntryEvent.class}, (proxy, method, args) -> "getOldValue".equals(method.getName()) ? bytes.toByteArray() : null);

		// afterDestroy is invoked directly with the built event.
		new TGTCacheListener(registry, 1, 4, logoutManager).afterDestroy(event);

		// Waits at most 100 times 50 ms, about five seconds, and stops as soon as both stores are
		// empty.
		for (int i = 0; i < 100 && !(cache.isEmpty() && dao.getSessions().isEmpty()); i++) {
			Thread.sleep(50);
		}
		// These assertions run whether or not the loop timed out, so a cleanup that never finishes
		// shows up as a failure here.
		assertEquals(List.of("TGT-1"), loggedOut);
		assertTrue(dao.getSessions().isEmpty());
		assertTrue(cache.isEmpty());
	}
}
