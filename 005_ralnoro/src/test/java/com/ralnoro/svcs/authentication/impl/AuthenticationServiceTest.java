/*
 * Each test builds its own SecurityTestSupport and relies on the metadata server holding alice
 * with the password Alice123. The first test follows one session through its life, and the second
 * checks the nonce store against reuse and age.
 */
package com.ralnoro.svcs.authentication.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ralnoro.svcs.SecurityTestSupport;
import com.ralnoro.svcs.authentication.client.AuthenticationException;
import com.ralnoro.svcs.authentication.client.SecurityContext;
import com.ralnoro.svcs.registry.client.LocalServiceRegistry;
import java.util.HashMap;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import org.junit.jupiter.api.Test;

/**
 * Log on with a right and a wrong password, reconnect, clone and log off; the web-service nonce.
 */
public class AuthenticationServiceTest
{
   @Test
   public void logonReconnectCloneLogoff() throws Exception
   {
      SecurityTestSupport s = new SecurityTestSupport();
      SecurityContext sc = s.authenticationService.logon("alice", "Alice123");
      assertEquals("alice", sc.getId());
      assertNotNull(s.sessionService.getSessionContext(s.trustedUser, sc.getKey()));

      // A refused logon throws rather than returning null, and a bad password gives code 1.
      AuthenticationException refused = assertThrows(AuthenticationException.class, () -> s.authenticationService.logon("alice", "wrong"));
      assertEquals(1, refused.getCode());

      assertEquals(sc.getKey(), s.authenticationService.reconnect(sc).getKey());

      // a clone needs the key the cloning party put into the session
      assertNull(s.authenticationService.clone(sc, "clone-key"));
      // The attribute is an empty map; its presence under the key is what lets the clone succeed.
      s.sessionService.getSessionContext(s.trustedUser, sc.getKey()).setAttribute("clone-key", new HashMap<Object, Object>());
      SecurityContext clone = s.authenticationService.clone(sc, "clone-key");
      assertEquals("alice", clone.getId());

      s.authenticationService.logoff(sc);
      // Logging off the original ends only its own session: the clone has its own key, and its
      // session survives.
      assertNull(s.sessionService.getSessionContext(s.trustedUser, sc.getKey()));
      assertNotNull(s.sessionService.getSessionContext(s.trustedUser, clone.getKey()));
   }

   @Test
   public void nonceIsRefusedWhenReplayedOrOutdated() throws Exception
   {
      Properties sts = new Properties();
      sts.setProperty("SecurityTokenService.NonceValidationEnabled", "true");
      sts.setProperty("SecurityTokenService.NonceDuration", "60");
      SecurityTestSupport s = new SecurityTestSupport();
      s.authenticationService.setNonceStore(new SimpleNonceStore(new ConcurrentHashMap<String, Nonce>(), new LocalServiceRegistry(sts), s.trustedUser));
      // The timestamp is an ISO-8601 instant, the same form as the outdated one below.
      String now = java.time.Instant.now().toString();
      s.authenticationService.validateNonce("n1", now);
      // Validation is enabled and the store remembers nonces it has seen, so the second use of n1
      // is refused; n2 is refused because a timestamp from 2000 lies far outside a NonceDuration
      // of 60, whatever its unit.
      assertThrows(AuthenticationException.class, () -> s.authenticationService.validateNonce("n1", now));
      assertThrows(AuthenticationException.class, () -> s.authenticationService.validateNonce("n2", "2000-01-01T00:00:00Z"));
   }
}
