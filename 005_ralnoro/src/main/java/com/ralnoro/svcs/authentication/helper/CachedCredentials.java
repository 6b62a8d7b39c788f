/*
 * Pairs a session's cache key with its set of logins. CredentialCacheManager.getCurrent hands one
 * out holding a copy of the set, and makeCurrent stores it back, removing the entry when the set
 * is null.
 */
package com.ralnoro.svcs.authentication.helper;

import com.ralnoro.services.user.UserIdentityInterface;
import java.io.Serializable;
import java.util.Set;

/**
 * The logins cached for one session.
 */
public class CachedCredentials implements Serializable
{
   private static final long serialVersionUID = 1L;

   private final String key;
   /**
    * The set is kept as given, not copied; null means the session has no cached logins.
    */
   private Set<UserIdentityInterface> credentials;

   public CachedCredentials(String key, Set<UserIdentityInterface> credentials)
   {
      this.key = key;
      this.credentials = credentials;
   }

   public String getKey()
   {
      return key;
   }

   public Set<UserIdentityInterface> getCredentials()
   {
      return credentials;
   }

   public void setCredentials(Set<UserIdentityInterface> credentials)
   {
      this.credentials = credentials;
   }
}
