// Stand-in for the metadata server platform client: finds metadata objects.
package com.ralnoro.services.information;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.user.UserContextInterface;

import java.rmi.RemoteException;

public interface InformationServiceInterface
{
    /** @return the object at the path, or null */
    MetadataInterface getObjectByPath(UserContextInterface user, PathUrl path) throws ServiceException, RemoteException;

    /** @return the metadata objects (persons for a PersonFilter) that match the filter, as seen by the user. */
    default java.util.List search(UserContextInterface user, FilterInterface filter) throws ServiceException, RemoteException
    {
        throw new UnsupportedOperationException("This information service does not search.");
    }
}
