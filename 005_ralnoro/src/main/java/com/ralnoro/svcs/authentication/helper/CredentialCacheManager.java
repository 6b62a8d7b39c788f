package com.ralnoro.svcs.authentication.helper;

import com.ralnoro.services.user.UserIdentityInterface;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * Caches the logins of each session, the current one being that of the current authentication
 * (its session key, else its name).
 */
public class CredentialCacheManager
{
   /**
    * ConcurrentHashMap takes no null values, so null credentials remove the entry instead.
    */
   private final Map<String, Set<UserIdentityInterface>> cache = new ConcurrentHashMap<String, Set<UserIdentityInterface>>();

   private static String currentKey()
   {
      Authentication auth = SecurityContextHolder.getContext().getAuthentication();
      if (auth == null) {
         throw new IllegalStateException("No current authentication");
      }
      String key = FoundationServicesUserSessionFactory.getSessionKey(auth);
      // Without a session key the user name is the key, so such sessions of one user share their
      // logins.
      return (key == null) ? auth.getName() : key;
   }

   /**
    * @return a copy of the current session's cached logins; change it and hand it to {@link #makeCurrent}.
    */
   public CachedCredentials getCurrent()
   {
      String key = currentKey();
      Set<UserIdentityInterface> current = cache.get(key);
      // A copy, so changes to the returned object stay out of the cache until makeCurrent.
      return new CachedCredentials(key, (current == null) ? null : new LinkedHashSet<UserIdentityInterface>(current));
   }

   public void makeCurrent(CachedCredentials credentials)
   {
      if (credentials.getCredentials() == null) {
         cache.remove(credentials.getKey());
      }
      else {
         // Stored as a copy too, so later changes to the caller's set do not reach the cache.
         cache.put(credentials.getKey(), new LinkedHashSet<UserIdentityInterface>(credentials.getCredentials()));
      }
   }
}
