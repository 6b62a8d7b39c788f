// Stand-in for the metadata server platform client: a person or group in the metadata.
package com.ralnoro.services.information.metadata;

import java.rmi.RemoteException;

public interface IdentityInterface
{
   String getName() throws RemoteException;

   /** @return the public type of the identity (Person, UserGroup, Role), or null when not known. */
   default String getType() throws RemoteException { return null; }
}
