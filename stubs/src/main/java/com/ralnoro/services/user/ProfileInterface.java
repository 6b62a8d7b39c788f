// Stand-in for the metadata server platform client: a user's stored preferences.
package com.ralnoro.services.user;

import com.ralnoro.services.ServiceException;
import java.rmi.RemoteException;

public interface ProfileInterface
{
   /**
    * @return the named sub-profile.
    */
   ProfileInterface getProfile(String name) throws ServiceException, RemoteException;

   void persist(Object target, boolean recurse) throws ServiceException, RemoteException;
}
