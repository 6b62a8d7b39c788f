/*
 * Exercises SasJaasAuthenticationHandler through a JAAS configuration written to a temporary file,
 * and DenyConcurrentUserHandler against an in-memory session store. The first test checks the
 * principal's id and person attribute. It also checks that the password lands in the credentials
 * cache under the principal's clearpass.key plus .pass, and that a wrong password fails. The
 * second test checks that a user who already has a session is refused another unless named in the
 * allowed list.
 */
package com.ralnoro.svcs.security.authentication.handler.support;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ralnoro.svcs.security.authentication.users.MemoryUserTicketDao;
import com.ralnoro.svcs.security.authentication.users.concurrent.ConcurrentUserDeniedException;
import com.ralnoro.svcs.security.authentication.users.concurrent.DenyConcurrentUserHandler;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.security.auth.login.FailedLoginException;

import org.apereo.cas.authentication.credential.UsernamePasswordCredential;
import org.apereo.cas.authentication.principal.Principal;
import org.apereo.cas.authentication.principal.PrincipalFactoryUtils;
import org.junit.jupiter.api.Test;

/**
 * A log on with a right and a wrong password (JAAS against the metadata server stand-in), and the concurrent-user
 * policy that denies a second session.
 */
class SasJaasAuthenticationHandlerTest {

	/**
	 * Builds a fresh handler for each call. The configuration file is written anew each time and
	 * deleted when the JVM exits.
	 */
	private static SasJaasAuthenticationHandler handler(Map<String, String> cache) throws Exception {
		File conf = File.createTempFile("jaas", ".conf");
		conf.deleteOnExit();
		// One entry, CAS, declaring a single login module as required.
		Files.writeString(conf.toPath(), "CAS { com.ralnoro.services.security.login.OMILoginModule required; };");
		SasJaasAuthenticationHandler h = new SasJaasAuthenticationHandler("jaas", null, PrincipalFactoryUtils.newPrincipalFactory(), 0);
		h.setLoginConfigType("JavaLoginConfig");
		h.setLoginConfigurationFile(conf);
		// Credential caching is on and the caller's map is the cache, so the test can read back
		// what the handler stored.
		h.setCacheCredential(true);
		h.setCredentialsCache(cache);
		return h;
	}

	@Test
	void logsOnWithRightPasswordOnly() throws Exception {
		Map<String, String> cache = new HashMap<>();
		Principal p = handler(cache).authenticateAndGetPrincipal(new UsernamePasswordCredential("alice", "alice-pw1"));
		assertEquals("alice", p.getId());
		assertEquals(List.of("alice"), p.getAttributes().get("person"));
		// clearpass.key is a list attribute. Its first value with .pass appended is the key under
		// which the password must be found.
		assertEquals("alice-pw1", cache.get(p.getAttributes().get("clearpass.key").get(0) + ".pass"));
		// A second handler sharing the same cache must throw FailedLoginException for the wrong
		// password.
		assertThrows(FailedLoginException.class,
				() -> handler(cache).authenticateAndGetPrincipal(new UsernamePasswordCredential("alice", "wrong")));
	}

	@Test
	void secondSessionOfAUserIsDenied() {
		MemoryUserTicketDao dao = new MemoryUserTicketDao();
		DenyConcurrentUserHandler deny = new DenyConcurrentUserHandler();
		deny.setUserTicketDao(dao);
		deny.setAllowedConcurrentUsers(List.of("sasadm"));
		// No session is saved yet, so this first call passes.
		deny.handle("alice");
		dao.saveSession("alice", "TGT-1", 1L, "alice");
		dao.saveSession("sasadm", "TGT-2", 1L, "sasadm");
		// alice now holds TGT-1, so her second log on throws.
		assertThrows(ConcurrentUserDeniedException.class, () -> deny.handle("alice"));
		// sasadm also holds a session but is in the allowed list, so this must not throw.
		deny.handle("sasadm");
	}
}
