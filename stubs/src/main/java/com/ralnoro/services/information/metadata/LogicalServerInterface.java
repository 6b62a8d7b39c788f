// Stand-in for the metadata server platform client: a logical server (workspace, OLAP or stored process servers).
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;

public interface LogicalServerInterface extends MetadataInterface
{
    /** @return the id of the server's class (kind of server) */
    String getClassIdentifier() throws ServiceException, RemoteException;

    String getReposId() throws RemoteException;

    String getType() throws RemoteException;

    String getRepositoryName() throws RemoteException;
}
