// Stand-in for the metadata server platform client: a schema that holds tables.
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;
import java.util.List;

public interface RelationalSchemaInterface extends MetadataInterface
{
    /** @return the packages (such as libraries) that use this schema */
    List getUsedByPackages() throws ServiceException, RemoteException;
}
