// Stand-in for the metadata server platform client: a library (a schema assigned on workspace servers).
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;
import java.util.List;

public interface SASLibraryInterface extends RelationalSchemaInterface
{
    String getLibref() throws ServiceException, RemoteException;

    String getEngine() throws ServiceException, RemoteException;

    boolean isDBMSLibname() throws ServiceException, RemoteException;

    boolean isPreassigned() throws ServiceException, RemoteException;

    List<LogicalServerInterface> getWorkspaceServers() throws ServiceException, RemoteException;

    List getPhysicalTables() throws ServiceException, RemoteException;

    String getType() throws ServiceException, RemoteException;

    String getRepositoryName() throws ServiceException, RemoteException;

    PathUrl getPathUrl() throws ServiceException, RemoteException;
}
