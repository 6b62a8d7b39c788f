// Stand-in for the metadata server platform client: a table column.
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;

public interface ColumnInterface extends MetadataInterface
{
    ColumnAttributes getColumnAttributes() throws ServiceException, RemoteException;

    DataTableInterface getTable() throws ServiceException, RemoteException;
}
