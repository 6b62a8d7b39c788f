// Stand-in for the metadata server platform client: a set of properties with a role, such as DBMSNAMES.
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;
import java.util.List;

public interface PropertySetInterface
{
    String getSetRole() throws ServiceException, RemoteException;

    List<PropertyInterface> getObjectProperties() throws ServiceException, RemoteException;
}
