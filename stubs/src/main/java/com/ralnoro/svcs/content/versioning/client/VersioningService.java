// Stand-in for the maker's content versioning service: checks repository objects out and in, keeping a version per check-in.
package com.ralnoro.svcs.content.versioning.client;

import com.ralnoro.svcs.commons.ObjectIdentity;
import com.ralnoro.svcs.content.framework.client.ObjectNotFoundException;

public interface VersioningService
{
   void checkOut(ObjectIdentity object) throws ObjectNotFoundException, VersioningException;

   /** Stores the object's current state as a new version, with the comment. */
   void checkIn(ObjectIdentity object, String comment) throws ObjectNotFoundException, VersioningException;

   /** Drops the changes made since the check-out. */
   void cancelCheckOut(ObjectIdentity object) throws ObjectNotFoundException, VersioningException;

   CheckoutStatus getCheckoutStatus(ObjectIdentity object) throws ObjectNotFoundException, VersioningException;
}
