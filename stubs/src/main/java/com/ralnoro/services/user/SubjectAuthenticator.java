// Stand-in for the metadata server platform client: logs on the user that a JAAS subject names.
package com.ralnoro.services.user;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.security.CredentialLoginServiceException;
import com.ralnoro.services.security.login.OMIServerPrincipal;
import java.rmi.RemoteException;
import java.security.Principal;
import java.util.Map;
import javax.security.auth.Subject;

public final class SubjectAuthenticator
{
   private SubjectAuthenticator()
   {
   }

   /**
    * Logs on with the user id and password of the subject's {@link OMIServerPrincipal}.
    */
   public static UserContextInterface newAuthenticatedUser(UserServiceInterface userService, Subject subject, Map options)
         throws UserInitializationException, ServiceException, RemoteException
   {
      for (Principal p : subject.getPrincipals()) {
         if (p instanceof OMIServerPrincipal) {
            OMIServerPrincipal omi = (OMIServerPrincipal) p;
            return userService.newUser(null, omi.getUserId(), omi.getPassword(), omi.getDomain(), null, null, options);
         }
      }
      throw new CredentialLoginServiceException("The subject holds no server login.");
   }
}
