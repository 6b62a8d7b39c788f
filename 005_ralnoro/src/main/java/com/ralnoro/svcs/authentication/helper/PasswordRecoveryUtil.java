package com.ralnoro.svcs.authentication.helper;

import com.ralnoro.services.connection.PasswordCredential;
import com.ralnoro.svcs.authentication.client.LoginPreservingAuthenticationToken;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.cas.authentication.CasAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContext;

/**
 * Recovers the login id and password the current user logged on with, where the authentication still holds them.
 */
public class PasswordRecoveryUtil
{
   /**
    * @return the login id and password, or null when the authentication holds no password.
    */
   public PasswordCredential recoverUserNameAndPassword(SecurityContext securityContext)
   {
      Authentication auth = (securityContext == null) ? null : securityContext.getAuthentication();
      if (auth == null || !(auth.getCredentials() instanceof String) || ((String) auth.getCredentials()).isEmpty()) {
         return null;
      }
      if (auth instanceof CasAuthenticationToken) {
         // a context made from a session (a reconnect, or a login id alone) holds the session key, not a password
         if (auth.getCredentials().equals(((CasAuthenticationToken) auth).getAssertion().getPrincipal().getAttributes().get("SAS_SESSION_IDENTIFIER"))) {
            return null;
         }
         return new PasswordCredential(((CasAuthenticationToken) auth).getAssertion().getPrincipal().getName(), (String) auth.getCredentials());
      }
      // the credentials of a login-preserving token are a generated value, not the password
      if (auth instanceof UsernamePasswordAuthenticationToken && !(auth instanceof LoginPreservingAuthenticationToken)) {
         return new PasswordCredential(auth.getName(), (String) auth.getCredentials());
      }
      return null;
   }
}
