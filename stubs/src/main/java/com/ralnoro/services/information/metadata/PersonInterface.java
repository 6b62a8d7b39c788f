// Stand-in for the metadata server platform client: a person, with the groups and roles it belongs to.
package com.ralnoro.services.information.metadata;

import java.rmi.RemoteException;
import java.util.List;

public interface PersonInterface extends IdentityInterface
{
   /** @return the IdentityMembershipInterface of each group and role the person belongs to, directly or not. */
   List getIdentityMembershipLevels() throws RemoteException;
}
