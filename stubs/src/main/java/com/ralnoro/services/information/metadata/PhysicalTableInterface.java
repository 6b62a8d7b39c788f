// Stand-in for the metadata server platform client: a table of a library.
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;
import java.util.List;

public interface PhysicalTableInterface extends DataTableInterface
{
    String getTableName() throws ServiceException, RemoteException;

    RelationalSchemaInterface getSchema() throws ServiceException, RemoteException;

    SASLibraryInterface getLibrary() throws ServiceException, RemoteException;

    List<PropertySetInterface> getPropertySets() throws ServiceException, RemoteException;

    List getColumns() throws ServiceException, RemoteException;
}
