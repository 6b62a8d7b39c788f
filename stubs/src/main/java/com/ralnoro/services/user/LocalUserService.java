// Stand-in for the metadata server's user service: logs users of the settings file on (LocalMetadataServer).
package com.ralnoro.services.user;

import com.ralnoro.services.LocalMetadataServer;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.security.CredentialLoginServiceException;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.List;
import java.util.Map;

public class LocalUserService implements UserServiceInterface
{
   private final LocalMetadataServer server;

   public LocalUserService()
   {
      this(LocalMetadataServer.getInstance());
   }

   public LocalUserService(LocalMetadataServer server)
   {
      this.server = server;
   }

   public LocalMetadataServer getServer()
   {
      return server;
   }

   public UserContextInterface newUser(ServerInterface authServer, String userId, String password, String domain, String mechanism,
         String application, Map options) throws ServiceException
   {
      String name = isTrusted(options) ? (server.isUser(userId) ? userId : null) : server.authenticate(userId, password);
      if (name == null) {
         throw new CredentialLoginServiceException("Bad user id or password for '" + userId + "'.");
      }
      SimpleUserIdentity login = new SimpleUserIdentity(userId, password, (domain == null) ? server.getDomain() : domain,
            (mechanism == null) ? "simple" : mechanism);
      login.setPrimary(true);
      return new LocalUserContext(server, name, login);
   }

   /**
    * @return whether the options name, as "TrustedBy", a logged-on user of the Trusted user class: such a user
    *         logs others on without their passwords.
    */
   private boolean isTrusted(Map options) throws ServiceException
   {
      Object by = (options == null) ? null : options.get("TrustedBy");
      if (by == null) {
         return false;
      }
      if (!(by instanceof LocalUserContext) || ((LocalUserContext) by).isDestroyed()
            || !server.getUserClass(((LocalUserContext) by).getName()).contains("Trusted")) {
         throw new CredentialLoginServiceException("The login is not vouched for by a trusted user.");
      }
      return true;
   }

   public UserIdentityInterface newUserIdentity(Object principal, Object credential, String domain, String mechanism)
   {
      return new SimpleUserIdentity(principal, credential, domain, mechanism);
   }

   @SuppressWarnings("unchecked")
   public UserContextInterface fromByteArray(byte[] bytes) throws ServiceException
   {
      try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
         String name = (String) in.readObject();
         LocalUserContext user = new LocalUserContext(server, name, null);
         for (UserIdentityInterface identity : (List<UserIdentityInterface>) in.readObject()) {
            user.addIdentity(identity);
         }
         return user;
      }
      catch (IOException | ClassNotFoundException e) {
         throw new ServiceException("Unable to read a user context", e);
      }
   }
}
