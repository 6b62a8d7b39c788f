package com.ralnoro.svcs.authentication.helper;

import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.session.SessionServiceInterface;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.svcs.authentication.client.AuthenticationException;
import com.ralnoro.svcs.authentication.client.AuthenticationServiceInterface;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import org.jasig.cas.client.authentication.AttributePrincipalImpl;
import org.jasig.cas.client.validation.AssertionImpl;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.cas.authentication.CasAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.context.SecurityContextImpl;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.web.authentication.preauth.PreAuthenticatedAuthenticationToken;

/**
 * Logs a user on and makes the Spring Security context of the new session, as the logon server's
 * ticket validation does: a {@link CasAuthenticationToken} whose assertion carries the session key
 * in the SAS_SESSION_IDENTIFIER attribute. A login id starting with "TGT-" reconnects instead: the
 * password is then the key of an existing session.
 */
public class SpringSecurityContextFactory
{
   private AuthenticationServiceInterface authenticationService;
   private SessionServiceInterface sessionService;
   private UserContextInterface securedUser;
   private UserDetailsService userDetailsService;
   /**
    * Tokens made here carry this key's hash, so anything that checks them must use the same key.
    */
   private String key = SpringSecurityContextFactory.class.getName();

   public void setAuthenticationService(AuthenticationServiceInterface authenticationService)
   {
      this.authenticationService = authenticationService;
   }

   public void setSessionService(SessionServiceInterface sessionService)
   {
      this.sessionService = sessionService;
   }

   public void setSecuredUser(UserContextInterface securedUser)
   {
      this.securedUser = securedUser;
   }

   public void setUserDetailsService(UserDetailsService userDetailsService)
   {
      this.userDetailsService = userDetailsService;
   }

   /**
    * @param key the key that marks the tokens made here.
    */
   public void setKey(String key)
   {
      this.key = key;
   }

   /**
    * @param makeCurrent whether the new context also becomes the current thread's context.
    */
   public SecurityContext newSecurityContext(String loginId, String password, boolean makeCurrent)
   {
      String sessionKey;
      String userId;
      try {
         // A "TGT-" login id reconnects to an existing session: the password is that session's
         // key, looked up as the secured user.
         if (loginId.startsWith("TGT-")) {
            SessionContextInterface session = sessionService.getSessionContext(securedUser, password);
            // An unknown session key fails as bad credentials, just as a failed logon does.
            if (session == null) {
               throw new BadCredentialsException("No session " + password);
            }
            // The reconnect reuses the existing session, and no new logon is done.
            sessionKey = password;
            userId = session.getUserContext().getName();
         }
         else {
            com.ralnoro.svcs.authentication.client.SecurityContext sasContext = authenticationService.logon(loginId, password);
            sessionKey = sasContext.getKey();
            userId = sasContext.getId();
         }
      }
      catch (AuthenticationException e) {
         // Both service failures become BadCredentialsException, so callers see one Spring
         // Security failure type.
         throw new BadCredentialsException(e.getMessage(), e);
      }
      catch (RemoteException e) {
         throw new BadCredentialsException(e.getMessage(), e);
      }
      // the lookup runs as the user being logged on, whom the user details service's access check lets through
      SecurityContext current = SecurityContextHolder.getContext();
      // The previous authentication is kept so that the finally block can put it back.
      Authentication before = current.getAuthentication();
      UserDetails user;
      try {
         // This temporary token only names the user: it has no credentials and no authorities.
         current.setAuthentication(new PreAuthenticatedAuthenticationToken(userId, null, new ArrayList<GrantedAuthority>()));
         user = userDetailsService.loadUserByUsername(userId);
      }
      finally {
         // This runs even when the lookup throws, so the thread never keeps the temporary token.
         current.setAuthentication(before);
      }
      // The principal keeps the login id as given (for a reconnect, the "TGT-" id), while the
      // token's user is the looked-up user id.
      AttributePrincipalImpl principal = new AttributePrincipalImpl(loginId,
            Collections.<String, Object>singletonMap("SAS_SESSION_IDENTIFIER", sessionKey));
      // The password is kept as the token's credentials; for a reconnect that is the session key.
      // PasswordRecoveryUtil returns these credentials for CAS tokens.
      CasAuthenticationToken token = new CasAuthenticationToken(key, user, password, user.getAuthorities(), user, new AssertionImpl(principal));
      SecurityContext ctx = new SecurityContextImpl(token);
      // Without makeCurrent the thread's context is left unchanged, and the caller must install
      // ctx itself.
      if (makeCurrent) {
         SecurityContextHolder.setContext(ctx);
      }
      return ctx;
   }

   /**
    * Makes the context of a user without his password, for work that the trusted engine runs on his
    * behalf (a scheduled start, for example): the token carries a new session of the engine's own user.
    */
   public SecurityContext newSecurityContextWithLoginId(String loginId)
   {
      String sessionKey;
      try {
         // Every call opens a new session of the secured user, and any failure there is reported
         // as bad credentials.
         sessionKey = sessionService.newSessionContext(securedUser).getEntityKey();
      }
      catch (Exception e) {
         throw new BadCredentialsException(e.getMessage(), e);
      }
      SecurityContext current = SecurityContextHolder.getContext();
      Authentication before = current.getAuthentication();
      UserDetails user;
      try {
         // There is no logon here to give a user id, so the temporary identity is the login id.
         current.setAuthentication(new PreAuthenticatedAuthenticationToken(loginId, null, new ArrayList<GrantedAuthority>()));
         user = userDetailsService.loadUserByUsername(loginId);
      }
      finally {
         current.setAuthentication(before);
      }
      AttributePrincipalImpl principal = new AttributePrincipalImpl(loginId,
            Collections.<String, Object>singletonMap("SAS_SESSION_IDENTIFIER", sessionKey));
      // The credentials are the new session key, since no password is known here.
      CasAuthenticationToken token = new CasAuthenticationToken(key, user, sessionKey, user.getAuthorities(), user, new AssertionImpl(principal));
      // The context is not made current; the caller installs it.
      return new SecurityContextImpl(token);
   }
}
