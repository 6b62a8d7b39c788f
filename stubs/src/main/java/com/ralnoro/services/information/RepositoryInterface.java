// Stand-in for the metadata server platform client: a repository a user is connected to.
package com.ralnoro.services.information;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.browse.BrowseMetadata;
import com.ralnoro.services.information.metadata.MetadataInterface;
import java.rmi.RemoteException;
import java.util.List;

public interface RepositoryInterface
{
   String getDomain();

   List<BrowseMetadata> browseSearch(Filter filter) throws ServiceException, RemoteException;

   /** @param id the repository id and native type, joined by "/" */
   MetadataInterface fetch(String id) throws ServiceException, RemoteException;

   /** @return the metadata objects that match the filter. */
   List<MetadataInterface> search(FilterInterface filter) throws ServiceException, RemoteException;
}
