package com.ralnoro.svcs.authorization.acl.client;

import com.ralnoro.svcs.commons.ObjectIdentity;

/**
 * Reads and writes the access control lists of secured objects.
 */
public interface AclService
{
   /**
    * @return the object's list, or null when it has none.
    */
   AccessControlList getAcl(ObjectIdentity securedObject);

   /**
    * The list passed in holds the owner and entries to store for the object.
    */
   AccessControlList createAcl(ObjectIdentity securedObject, AccessControlList acl);

   AccessControlList updateAcl(ObjectIdentity securedObject, AccessControlList acl);

   void deleteAcl(ObjectIdentity securedObject, boolean deleteChildren);

   /**
    * Callers check this before deleteAcl, as AccessControlInterceptor does.
    */
   boolean aclExists(ObjectIdentity securedObject);
}
