// Stand-in for the metadata server platform client: a metadata object.
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.ServiceException;
import java.rmi.RemoteException;

public interface MetadataInterface
{
   String getName() throws RemoteException;

   /** @return the object of the metadata model that this object stands for */
   Object getRepositoryEntity() throws RemoteException;

   AuthorizationUtilInterface getAuthorizationUtil() throws ServiceException, RemoteException;
}
