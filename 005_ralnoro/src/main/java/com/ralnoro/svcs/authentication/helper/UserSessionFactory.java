package com.ralnoro.svcs.authentication.helper;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.user.UserContextInterface;
import java.rmi.RemoteException;
import org.springframework.security.core.context.SecurityContext;

/**
 * Gives the platform session and user context of an authenticated Spring Security context.
 */
public interface UserSessionFactory
{
   /**
    * Service and remote failures pass to the caller unwrapped.
    */
   SessionContextInterface getLocalSession(SecurityContext securityContext) throws ServiceException, RemoteException;

   /**
    * @return the user context of the current thread's user.
    */
   UserContextInterface getLocalUser();
}
