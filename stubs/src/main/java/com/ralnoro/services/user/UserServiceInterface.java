// Stand-in for the metadata server platform client: logs users on and makes user contexts.
package com.ralnoro.services.user;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.ServerInterface;
import java.rmi.RemoteException;
import java.util.Map;

public interface UserServiceInterface
{
   /**
    * Logs a user on.
    *
    * @param server      the authentication server, null for the default one.
    * @param userId      the login user id.
    * @param password    the password.
    * @param domain      the authentication domain.
    * @param mechanism   the credential mechanism, null for the default.
    * @param application the logging client application.
    * @param options     extra options, may be null.
    */
   UserContextInterface newUser(ServerInterface server, String userId, String password, String domain, String mechanism,
         String application, Map options) throws ServiceException, RemoteException;

   /** Logs a user on at the default server. */
   default UserContextInterface newUser(String userId, String password, String domain) throws ServiceException, RemoteException
   {
      return newUser(null, userId, password, domain, null, null, null);
   }

   UserIdentityInterface newUserIdentity(Object principal, Object credential, String domain, String mechanism)
         throws ServiceException, RemoteException;

   UserContextInterface fromByteArray(byte[] bytes) throws ServiceException, RemoteException;
}
