// Stand-in for the metadata server platform client: creates and finds sessions by key.
package com.ralnoro.services.session;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.user.UserContextInterface;
import java.rmi.RemoteException;

public interface SessionServiceInterface
{
   SessionContextInterface newSessionContext(UserContextInterface user) throws ServiceException, RemoteException;

   /**
    * @return the session with the key, or null.
    */
   SessionContextInterface getSessionContext(UserContextInterface securedUser, String key) throws RemoteException;

   boolean isQuiesced() throws RemoteException;
}
