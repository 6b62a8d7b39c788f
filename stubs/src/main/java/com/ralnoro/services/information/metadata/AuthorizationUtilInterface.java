// Stand-in for the metadata server platform client: answers permission questions about one metadata object.
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.ServiceException;
import java.rmi.RemoteException;
import java.util.List;

public interface AuthorizationUtilInterface
{
   /**
    * The permissions of an identity.
    */
   interface Authorizations
   {
      List<PermissionInfoInterface> getPermissionInfoList();
   }

   Authorizations getAuthorizations(IdentityInterface identity, List<String> permissions) throws ServiceException, RemoteException;
}
