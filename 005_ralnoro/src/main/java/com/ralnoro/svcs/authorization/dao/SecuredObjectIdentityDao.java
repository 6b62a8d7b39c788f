/*
 * Resolves a secured object's primary key, creating it if absent, and deletes that object.
 */
package com.ralnoro.svcs.authorization.dao;

import com.ralnoro.svcs.commons.ObjectIdentity;

public interface SecuredObjectIdentityDao {
    Long createOrRetrievePrimaryKey(ObjectIdentity securedObj);
    void deleteSecuredObjectIdentity(ObjectIdentity securedObj);    
}
