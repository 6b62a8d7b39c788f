// Stand-in for the metadata server platform client: the metadata (authentication) server.
package com.ralnoro.services.information;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.user.UserIdentityInterface;
import java.rmi.RemoteException;
import java.util.List;

public interface ServerInterface
{
   String getDomain() throws RemoteException;

   /** @return the repository of that name. */
   RepositoryInterface getRepository(String name) throws ServiceException, RemoteException;

   /**
    * @return a one-time password login for the user id.
    */
   UserIdentityInterface generatePassword(String userId) throws ServiceException, RemoteException;

   List<MetadataInterface> search(Filter filter) throws ServiceException, RemoteException;
}
