/*
 * Resolves the platform session for a Spring Security authentication. getLocalSession first reads
 * a session key from a CAS token's assertion attribute, then falls back to a key remembered under
 * the user's name. If the session service returns no session for that key, it opens one with a
 * trusted user context and remembers the new key under the user's name. getLocalUser applies this
 * to the current thread's context and turns checked failures into IllegalStateException.
 * CredentialCacheManager also calls getSessionKey to key its cache.
 */
package com.ralnoro.svcs.authentication.helper;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.session.SessionServiceInterface;
import com.ralnoro.services.user.UserContextInterface;
import java.rmi.RemoteException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.springframework.security.cas.authentication.CasAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * Finds the platform session of an authentication: the session named by a logon server token's
 * SAS_SESSION_IDENTIFIER attribute, else a session opened for the user through the trusted user
 * and kept for later calls.
 */
public class FoundationServicesUserSessionFactory implements UserSessionFactory
{
   static final String SESSION_ATTRIBUTE = "SAS_SESSION_IDENTIFIER";

   private SessionServiceInterface sessionService;
   private UserContextInterface securedUser;
   private TrustedUserFactory trustedUserFactory;
   /**
    * Maps a user name to the entity key of the session opened here for that user, so later calls
    * without a token key reuse it. It is a ConcurrentHashMap, so several threads may read and
    * write it at once.
    */
   private final Map<String, String> sessionKeys = new ConcurrentHashMap<String, String>();

   public void setSessionService(SessionServiceInterface sessionService)
   {
      this.sessionService = sessionService;
   }

   public void setSecuredUser(UserContextInterface securedUser)
   {
      this.securedUser = securedUser;
   }

   public void setTrustedUserFactory(TrustedUserFactory trustedUserFactory)
   {
      this.trustedUserFactory = trustedUserFactory;
   }

   /**
    * @return the session key the authentication carries, or null.
    */
   static String getSessionKey(Authentication auth)
   {
      if (auth instanceof CasAuthenticationToken) {
         // A missing attribute gives null. A value that is not a String throws ClassCastException.
         return (String) ((CasAuthenticationToken) auth).getAssertion().getPrincipal().getAttributes().get(SESSION_ATTRIBUTE);
      }
      return null;
   }

   public SessionContextInterface getLocalSession(SecurityContext securityContext) throws ServiceException, RemoteException
   {
      Authentication auth = securityContext.getAuthentication();
      String key = getSessionKey(auth);
      // Tokens that are not CAS tokens, and tokens without the attribute, use the key stored by an
      // earlier call for the same name. On the first such call the key stays null.
      if (key == null) {
         key = sessionKeys.get(auth.getName());
      }
      SessionContextInterface session = sessionService.getSessionContext(securedUser, key);
      if (session == null) {
         try {
            session = sessionService.newSessionContext(trustedUserFactory.create(auth.getName()));
         }
         catch (TrustedAuthenticationException e) {
            throw new ServiceException(e.getMessage(), e);
         }
         // Stored only after a new session is made. The put replaces any older key for that name,
         // such as one whose session the service no longer returned.
         sessionKeys.put(auth.getName(), session.getEntityKey());
      }
      return session;
   }

   public UserContextInterface getLocalUser()
   {
      try {
         return getLocalSession(SecurityContextHolder.getContext()).getUserContext();
      }
      catch (ServiceException | RemoteException e) {
         throw new IllegalStateException("No user context for the current user: " + e.getMessage(), e);
      }
   }
}
