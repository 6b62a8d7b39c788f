/*
 * Adapts the service's own ObjectIdentity to a Spring Security ACL identity and uses
 * SASJdbcMutableAclService to find, create or remove the matching ACL. setAclService must be
 * called before either method.
 */
package com.ralnoro.svcs.authorization.dao;

import com.ralnoro.svcs.authorization.acl.impl.SASJdbcMutableAclService;
import com.ralnoro.svcs.authorization.client.ObjectIdentityUtilities;
import com.ralnoro.svcs.commons.ObjectIdentity;

import org.springframework.security.acls.model.Acl;

public class SpringAclSecuredObjectIdentityDao implements SecuredObjectIdentityDao {

    private SASJdbcMutableAclService aclService;
    
    public void setAclService(SASJdbcMutableAclService aclService) {
        this.aclService = aclService;
    }

    @Override
    public Long createOrRetrievePrimaryKey(ObjectIdentity securedObj) {
        org.springframework.security.acls.model.ObjectIdentity springObjId =  ObjectIdentityUtilities.getSpringObjectIdentityFromSasObjectIdentity(securedObj);
        Long primaryKey = aclService.retrieveObjectIdentityPrimaryKey(springObjId);
        // A null key means no ACL exists yet, so one is created and the key is read again.
        if (primaryKey == null) {
            aclService.createAcl(springObjId);
            primaryKey = aclService.retrieveObjectIdentityPrimaryKey(springObjId);
        }        
        return primaryKey; 
    }
    
    @Override
    public void deleteSecuredObjectIdentity(ObjectIdentity securedObj) {
        org.springframework.security.acls.model.ObjectIdentity springObjId =  ObjectIdentityUtilities.getSpringObjectIdentityFromSasObjectIdentity(securedObj);
        Acl acl = aclService.readAclById(springObjId);
        // The ACL is removed only when it holds no entries; otherwise the call leaves it in place.
        if (acl.getEntries().size() == 0) {
            aclService.deleteAcl(springObjId, true);
        }
    }

}
