package com.ralnoro.svcs.authorization.acl.impl;

import com.ralnoro.framework.annotation.services.Publishable;
import com.ralnoro.svcs.authorization.acl.client.AccessControlList;
import com.ralnoro.svcs.authorization.acl.client.AclService;
import com.ralnoro.svcs.authorization.client.AuthorizationPrincipal;
import com.ralnoro.svcs.authorization.client.GroupGrantedAuthority;
import com.ralnoro.svcs.authorization.client.ObjectIdentityUtilities;
import com.ralnoro.svcs.authorization.impl.AuthorizationPrincipalUtilities;
import com.ralnoro.svcs.commons.ObjectIdentity;
import com.ralnoro.svcs.identity.client.IdentityInformationService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.security.acls.domain.BasePermission;
import org.springframework.security.acls.domain.GrantedAuthoritySid;
import org.springframework.security.acls.domain.ObjectIdentityImpl;
import org.springframework.security.acls.domain.PrincipalSid;
import org.springframework.security.acls.model.AccessControlEntry;
import org.springframework.security.acls.model.Acl;
import org.springframework.security.acls.model.MutableAcl;
import org.springframework.security.acls.model.MutableAclService;
import org.springframework.security.acls.model.NotFoundException;
import org.springframework.security.acls.model.Permission;
import org.springframework.security.acls.model.Sid;
import org.springframework.transaction.annotation.Transactional;

/**
 * Implementation of {@link AclService}.
 *
 */
@Publishable
@Transactional
public class AclServiceImpl implements AclService {
    private static final Logger log = Logger.getLogger(AclServiceImpl.class.getName());
    private MutableAclService springAclService;
    private IdentityInformationService identityService;

    @Autowired
    public void setSpringAclService(MutableAclService springAclService) {
        this.springAclService = springAclService;
    }

    @Autowired
    public void setIdentityInformationService(IdentityInformationService identityService) {
        this.identityService = identityService;
    }

    /**
     * Converts a Spring ACL model into a Sas ACL model.
     *
     * @param springAcl The Spring ACL to convert.
     * @return The converted ACL.
     */
    protected AccessControlList getAcl(Acl springAcl) {
        if (springAcl == null) {
            return null;
        }

        AccessControlList ret = null;
        ret = new AccessControlList();
        // The owner is read as a PrincipalSid. An owner of any other Sid type fails here with
        // ClassCastException.
        ret.setOwner(new AuthorizationPrincipal(((PrincipalSid) springAcl.getOwner()).getPrincipal()));

        // Convert the Spring ACEs to SAS ACEs.
        List<AccessControlEntry> springAces = springAcl.getEntries();
        // Spring keeps one ACE per sid and permission; these are merged into one SAS entry per
        // principal name. The key is the name alone, so a user and a group with the same name end
        // up in one entry.
        Map<String, com.ralnoro.svcs.authorization.acl.client.AccessControlEntry> acesById = new HashMap<String, com.ralnoro.svcs.authorization.acl.client.AccessControlEntry>();
        List<com.ralnoro.svcs.authorization.acl.client.AccessControlEntry> aces = new ArrayList<com.ralnoro.svcs.authorization.acl.client.AccessControlEntry>();
        // The result always carries a SAS_AUTHENTICATED_USERS entry. This flag records whether the
        // stored ACL already has one.
        boolean authenticatedUsersAceFound = false;
        for (AccessControlEntry springAce : springAces) {
            Sid sid = springAce.getSid();
            AuthorizationPrincipal principal;
            if (sid instanceof PrincipalSid) {
                principal = new AuthorizationPrincipal(((PrincipalSid)sid).getPrincipal());
            } else if (sid instanceof GrantedAuthoritySid) {
                GroupGrantedAuthority groupGrantedAuthority = new GroupGrantedAuthority((GrantedAuthoritySid)sid);
                String groupName = groupGrantedAuthority.getGroupName();
                if ("SAS_AUTHENTICATED_USERS".equals(groupName)) {
                    authenticatedUsersAceFound = true;
                }
                principal = new AuthorizationPrincipal(groupName, AuthorizationPrincipal.PrincipalType.Group);
            } else {
                // Only user and group sids can be mapped. Any other Sid type aborts the
                // conversion.
                throw new RuntimeException("Unrecognized sid type: " + sid);
            }

            // Find the existing one in the data structure.
            com.ralnoro.svcs.authorization.acl.client.AccessControlEntry ace = acesById.get(principal.getName());

            // If it doesn't exist, create a new one.
            if (ace == null) {
                ace = new com.ralnoro.svcs.authorization.acl.client.AccessControlEntry();
                ace.setPrincipal(principal);
                acesById.put(principal.getName(), ace);
                // Appends, so entries keep the order in which their principal first appears in the
                // Spring ACL.
                aces.add(aces.size(), ace);
            }

            // Set the permissions.
            Permission springPermission = springAce.getPermission();
            // When the same principal and permission appear more than once, the later Spring ACE
            // overwrites the earlier value.
            com.ralnoro.svcs.authorization.acl.client.AccessControlEntry.PermissionValue value = springAce.isGranting() ?
                com.ralnoro.svcs.authorization.acl.client.AccessControlEntry.PermissionValue.GRANTED :
                com.ralnoro.svcs.authorization.acl.client.AccessControlEntry.PermissionValue.DENIED;
            // Permissions other than these five are dropped without error.
            if (springPermission.equals(BasePermission.READ)) {
                ace.setReadPermission(value);
            } else if (springPermission.equals(BasePermission.ADMINISTRATION)) {
                ace.setAdministrationPermission(value);
            } else if (springPermission.equals(BasePermission.WRITE)) {
                ace.setWritePermission(value);
            } else if (springPermission.equals(BasePermission.DELETE)) {
                ace.setDeletePermission(value);
            } else if (springPermission.equals(BasePermission.CREATE)) {
                ace.setCreatePermission(value);
            }
        }

        // An all-UNSET entry is added so clients always see the authenticated users group.
        // verifyAclIdentities accepts it back without an identity lookup.
        if (!authenticatedUsersAceFound) {
            com.ralnoro.svcs.authorization.acl.client.AccessControlEntry authenticatedAce = new com.ralnoro.svcs.authorization.acl.client.AccessControlEntry(new AuthorizationPrincipal("SAS_AUTHENTICATED_USERS",
                    AuthorizationPrincipal.PrincipalType.Group),
                    com.ralnoro.svcs.authorization.acl.client.AccessControlEntry.PermissionValue.UNSET,
                    com.ralnoro.svcs.authorization.acl.client.AccessControlEntry.PermissionValue.UNSET,
                    com.ralnoro.svcs.authorization.acl.client.AccessControlEntry.PermissionValue.UNSET,
                    com.ralnoro.svcs.authorization.acl.client.AccessControlEntry.PermissionValue.UNSET,
                    com.ralnoro.svcs.authorization.acl.client.AccessControlEntry.PermissionValue.UNSET);

            aces.add(authenticatedAce);
        }

        // Set the ACE list.
        ret.setAces(aces);

        ret.setInheritable(springAcl.isEntriesInheriting());

        if (null != springAcl.getParentAcl()) {
            ret.setParentAclId(ObjectIdentityUtilities.getSasObjectIdentity(springAcl.getParentAcl().getObjectIdentity()));
        }

        return ret;
    }

    /* (non-Javadoc)
     * @see com.ralnoro.svcs.authorization.acl.client.AclService#getAcl(com.ralnoro.svcs.commons.ObjectIdentity)
     */
    @Transactional(readOnly=true)
    @PreAuthorize("hasPermission(#securedObject, 'read')")
    public AccessControlList getAcl(ObjectIdentity securedObject) {
        Acl springAcl = null;

        try {
            // Read the Spring ACL.
            springAcl = springAclService.readAclById(ObjectIdentityUtilities.getSpringObjectIdentityFromSasObjectIdentity(securedObject));
        } catch (Exception e) {
            // Any exception, not only NotFoundException, ends as a null result. A caller cannot
            // tell a missing ACL from a failed read.
            log.debug("Returning null from getAcl()", e);
            
            // Sometimes a NotFoundException comes from Spring when the ACL doesn't exist.
            // Just eat this and return null below.
        }

        return getAcl(springAcl);
    }


    /**
     * Updates an access control list associated with the passed in object identity.
     *
     * @param securedObject the object identity of the object for which to update the ACL.
     * @param acl the new ACL to associate with this object. Any old entries on this object
     *             will be deleted.
     * @return the newly modified ACL associated to this objet.
     */
    @PreAuthorize("hasPermission(#securedObject, 'administration')")
    public AccessControlList updateAcl(ObjectIdentity securedObject, AccessControlList acl) {
        // Read the current Spring ACL.
        MutableAcl springAcl = (MutableAcl)springAclService.readAclById(ObjectIdentityUtilities.getSpringObjectIdentityFromSasObjectIdentity(securedObject));

        // Validate users exist for our SpringACL.
        verifyAclIdentities(acl, springAcl);

        // Delete all old ACEs.
        int size = springAcl.getEntries().size();
        // The size is taken before the loop because each deleteAce(0) shrinks the list; removing
        // index 0 that many times empties it. This runs after verifyAclIdentities, which needs the
        // old entries to decide which missing principals may stay.
        for (int i = 0; i < size; i++) {
            springAcl.deleteAce(0);
        }

        // Update ACL.
        return updateAcl(acl, springAcl);
    }


    /*
     * Verifies that the SAS ACL contains users & groups that exist in the underlying identity
     * service. This is necessary since Spring ACL allows for any arbitrary set of principal
     * to be associated with an ACE.
     */
    private void verifyAclIdentities(AccessControlList acl, MutableAcl existingSpringAcl) {
        // If existing Spring ACL is null, we are creating a new one.
        boolean isNew = (existingSpringAcl == null);

        // Check that the owner exists.
        boolean ownerExists = identityService.userExists(acl.getOwner().getName());
        // A missing owner is tolerated only on an existing ACL whose owner stays the same. In that
        // case it is logged instead of rejected.
        if (!ownerExists) {
            if (isNew || (!acl.getOwner().getName().equals(((PrincipalSid)existingSpringAcl.getOwner()).getPrincipal()))) {
                throw new IllegalArgumentException("Owner of ACL doesn't exist: " + acl.getOwner());
            }
            log.warn("Owner of ACL doesn't exist: " + acl.getOwner() + " on object: " + existingSpringAcl.getObjectIdentity());
        }

        // Check that each principal of the ACL exists.
        List<com.ralnoro.svcs.authorization.acl.client.AccessControlEntry> aces = acl.getAces();
        for (com.ralnoro.svcs.authorization.acl.client.AccessControlEntry ace : aces) {
            AuthorizationPrincipal principal = ace.getPrincipal();
            // SAS_AUTHENTICATED_USERS is the group getAcl adds itself, so it is never looked up in
            // the identity service.
            boolean exists = "SAS_AUTHENTICATED_USERS".equals(principal.getName()) ||
                AuthorizationPrincipalUtilities.principalExists(principal, identityService);
            if (!exists) {
                boolean isAceNew = true;
                // A missing principal is accepted only if the existing ACL already has an ACE for
                // the same sid. Stale entries can be kept this way, but not added.
                if (!isNew) {
                    // Check if there is an existing ACE with this principal.
                    Object expectedSid = principal.getType() == AuthorizationPrincipal.PrincipalType.User ? new PrincipalSid(principal.getName()) :
                        new GrantedAuthoritySid(new GroupGrantedAuthority(principal));
                    List<AccessControlEntry> springAces = existingSpringAcl.getEntries();
                    for (AccessControlEntry springAce : springAces) {
                        if (springAce.getSid().equals(expectedSid)) {
                            isAceNew = false;
                            break;
                        }
                    }
                }

                if (isAceNew) {
                    throw new IllegalArgumentException("Principal for ACE doesn't exist: " + principal);
                }

                log.warn("Principal for ACE doesn't exist: " + principal + " on object: " + existingSpringAcl.getObjectIdentity());
            }
        }
    }


    /**
     * Creates a new ACL associated with the passed in object identity.
     *
     * @param securedObject the object identity of the object for which to create an ACL.
     * @param acl the new ACL to associated with the object.
     * @return The newly created ACL.
     */
    public AccessControlList createAcl(ObjectIdentity securedObject, AccessControlList acl) {
        // Passing null marks the ACL as new, so every owner and principal must exist.
        verifyAclIdentities(acl, null);

        // Create the Acl.
        MutableAcl springAcl = springAclService.createAcl(ObjectIdentityUtilities.getSpringObjectIdentityFromSasObjectIdentity(securedObject));

        // Update the Acl.
        return updateAcl(acl, springAcl);
    }


    /**
     * Expects springAcl to have no entries; callers either create it or empty it first. Inserts
     * follow the order of acl.getAces(), but each entry starts again at index 0, so later entries
     * land ahead of earlier ones. Example: A (read granted, write denied) followed by B (read
     * granted) gives B-read, A-read, A-write.
     */
    private AccessControlList updateAcl(AccessControlList acl, MutableAcl springAcl) {
        List<com.ralnoro.svcs.authorization.acl.client.AccessControlEntry> entries = acl.getAces();
        for (com.ralnoro.svcs.authorization.acl.client.AccessControlEntry entry : entries) {
            // Get the principal for the ACE.
            AuthorizationPrincipal principal = entry.getPrincipal();

            // Create the Spring security identity based on the principal.
            Object sid = (principal.getType() == AuthorizationPrincipal.PrincipalType.User) ?
                    new PrincipalSid(principal.getName()) :
                    new GrantedAuthoritySid(new GroupGrantedAuthority(principal));

            // Insert the ACEs.
            int i = 0;
            i = insertAce(springAcl, i, BasePermission.READ, (Sid)sid, entry.getReadPermission());
            i = insertAce(springAcl, i, BasePermission.WRITE, (Sid)sid, entry.getWritePermission());
            i = insertAce(springAcl, i, BasePermission.ADMINISTRATION, (Sid)sid, entry.getAdministrationPermission());
            i = insertAce(springAcl, i, BasePermission.DELETE, (Sid)sid, entry.getDeletePermission());
            // UNSET values insert nothing, so an all-UNSET entry leaves no trace in the Spring
            // ACL.
            insertAce(springAcl, i, BasePermission.CREATE, (Sid)sid, entry.getCreatePermission());
        }

        // Set ACL inheritability.
        springAcl.setEntriesInheriting(acl.isInheritable());

        // Set ACL parent.
        if (acl.getParentAclId() == null) {
            springAcl.setParent(null);
        }
        else {
            // The SAS object type is a long and is passed to Spring as its decimal string.
            // readAclById throws NotFoundException if the parent has no ACL.
            springAcl.setParent(springAclService.readAclById(new ObjectIdentityImpl(Long.toString(acl.getParentAclId().getObjectType()), acl.getParentAclId().getId())));
        }

        // Set ACL owner.
        if (acl.getOwner() == null) {
            springAcl.setOwner(null);
        }
        else {
            springAcl.setOwner(new PrincipalSid(acl.getOwner().getName()));
        }

        // Update the ACL.
        springAcl = springAclService.updateAcl(springAcl);

        // Convert from Spring to SAS ACL.
        return getAcl(springAcl);
    }

    /**
     * Inserts at index only for GRANTED or DENIED. Returns the next free index, which advances
     * only when something was inserted.
     */
    private int insertAce(MutableAcl springAcl, int index, Permission springPermission, Sid sid, com.ralnoro.svcs.authorization.acl.client.AccessControlEntry.PermissionValue permissionValue) {
        if (com.ralnoro.svcs.authorization.acl.client.AccessControlEntry.PermissionValue.GRANTED.equals(permissionValue)) {
            springAcl.insertAce(index++, springPermission, sid, true);
        } else if (com.ralnoro.svcs.authorization.acl.client.AccessControlEntry.PermissionValue.DENIED.equals(permissionValue)) {
            springAcl.insertAce(index++, springPermission, sid, false);
        }

        return index;
    }


    /**
     * Removes the object's ACL.
     *
     * @param securedObject The object identity of the object for which the ACL is to be removed.
     * @param deleteChildren Whether to delete the ACLs of any children of the passed in object id.
     */
    @PreAuthorize("hasPermission(#securedObject, 'delete')")
    public void deleteAcl(ObjectIdentity securedObject, boolean deleteChildren) {
        // deleteChildren is passed to Spring unchanged.
        springAclService.deleteAcl(ObjectIdentityUtilities.getSpringObjectIdentityFromSasObjectIdentity(securedObject), deleteChildren);
    }

    /**
     * Returns true if an ACL exists for the object id.
     *
     * @param securedObject the object id for which to check if an ACL currently exists.
     *
     * @return true if an ACL exists for the specified object id; false otherwise.
     */
    public boolean aclExists(ObjectIdentity securedObject) {
        org.springframework.security.acls.model.ObjectIdentity oid = ObjectIdentityUtilities.getSpringObjectIdentityFromSasObjectIdentity(securedObject);

        try {
            springAclService.readAclById(oid);
            return true;
        }
        catch (NotFoundException e) {
            // Only NotFoundException means "no ACL". Any other failure from the read propagates.
            return false;
        }
    }
}
