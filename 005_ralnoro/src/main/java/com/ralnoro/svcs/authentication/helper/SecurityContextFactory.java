package com.ralnoro.svcs.authentication.helper;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.svcs.authentication.client.SecurityContext;
import java.rmi.RemoteException;

/**
 * Makes the security context of a platform session.
 */
public final class SecurityContextFactory
{
   /**
    * This class has only static members and is never instantiated.
    */
   private SecurityContextFactory()
   {
   }

   /**
    * @return a context with the session's key, whose id and name are the session user's name.
    */
   public static SecurityContext newSecurityContext(SessionContextInterface sessionContext) throws ServiceException, RemoteException
   {
      // The context's key is always the session's entity key.
      SecurityContext sc = new SecurityContext(sessionContext.getEntityKey());
      UserContextInterface user = sessionContext.getUserContext();
      // With no user context, the id and name are not set here.
      if (user != null) {
         sc.setId(user.getName());
         sc.setName(user.getName());
      }
      return sc;
   }
}
