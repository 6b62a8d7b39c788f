// Stand-in for the metadata server platform client: one membership of a person in a group or role.
package com.ralnoro.services.information.metadata;

import java.rmi.RemoteException;

public interface IdentityMembershipInterface
{
   IdentityInterface getIdentity() throws RemoteException;
}
