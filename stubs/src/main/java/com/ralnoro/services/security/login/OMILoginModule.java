// Stand-in for the metadata server's JAAS login module: logs the user id and password on to the local metadata
// server stand-in (LocalMetadataServer) and adds the login's OMIServerPrincipal to the subject.
package com.ralnoro.services.security.login;

import com.ralnoro.services.LocalMetadataServer;

import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

public class OMILoginModule implements LoginModule
{
   private Subject subject;
   private CallbackHandler callbackHandler;
   private OMIServerPrincipal principal;

   public void initialize(Subject subject, CallbackHandler callbackHandler, Map<String, ?> sharedState, Map<String, ?> options)
   {
      this.subject = subject;
      this.callbackHandler = callbackHandler;
   }

   public boolean login() throws LoginException
   {
      NameCallback name = new NameCallback("user");
      PasswordCallback password = new PasswordCallback("password", false);
      try {
         callbackHandler.handle(new Callback[] { name, password });
      }
      catch (Exception e) {
         throw new LoginException(e.toString());
      }
      String userId = name.getName();
      String pw = (password.getPassword() == null) ? null : new String(password.getPassword());
      LocalMetadataServer server = LocalMetadataServer.getInstance();
      String person = server.authenticate(userId, pw);
      if (person == null) {
         throw new FailedLoginException("Bad user id or password for '" + userId + "'.");
      }
      principal = new OMIServerPrincipal(person, userId, pw, server.getDomain(), server.getUserClass(person));
      return true;
   }

   public boolean commit()
   {
      if (principal == null) {
         return false;
      }
      subject.getPrincipals().add(principal);
      return true;
   }

   public boolean abort()
   {
      principal = null;
      return true;
   }

   public boolean logout()
   {
      if (principal != null) {
         subject.getPrincipals().remove(principal);
      }
      principal = null;
      return true;
   }
}
