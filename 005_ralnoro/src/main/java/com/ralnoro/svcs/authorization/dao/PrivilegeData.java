/*
 * Holds one privilege as an AuthorityData record tagged with object type 201 and converts between
 * it and the client Privilege type, singly or as sets. Equality and hashing defer to
 * AuthorityData, and ordering compares ids and then authority names.
 */
package com.ralnoro.svcs.authorization.dao;

import com.ralnoro.svcs.authorization.client.Privilege;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang.builder.HashCodeBuilder;

public class PrivilegeData extends AuthorityData implements Comparable<PrivilegeData> {
    private static final long serialVersionUID = 1L;

    public PrivilegeData(String id, String name, String component, Date creationDate, String createdBy, Date lastModifiedDate,
            String lastModifiedBy, String displayNameLeId, String descriptionLeId) {
        super(id, 201L, name, component, creationDate, createdBy, lastModifiedDate, lastModifiedBy,
                displayNameLeId, descriptionLeId);
    }

    public PrivilegeData() {
        setObjectType(201L);
    }

    /**
     * Display name and description are reduced through AuthorityData.getId before being stored as
     * the two label ids.
     */
    public PrivilegeData(Privilege priv) {
        this(priv.getId(), priv.getAuthority(), priv.getComponent(), priv.getCreationDate(), priv.getCreatedBy(),
                priv.getLastModifiedDate(), priv.getLastModifiedBy(), getId(priv.getDisplayName()),
                getId(priv.getDescription()));
    }

    public static Set<PrivilegeData> fromPrivileges(Set<Privilege> privs) {
        Set<PrivilegeData> ret = new HashSet<PrivilegeData>(privs.size());
        for (Privilege priv : privs) {
            ret.add(new PrivilegeData(priv));
        }
        return ret;
    }

    public static Privilege toPrivilege(PrivilegeData privData) {
        Privilege ret = new Privilege();
        AuthorityData.toAuthority(privData, ret);
        return ret;
    }

    public static Set<Privilege> toPrivileges(Set<PrivilegeData> privileges) {
        Set<Privilege> ret = new HashSet<Privilege>(privileges.size());
        for (PrivilegeData p : privileges) {
            ret.add(toPrivilege(p));
        }
        return ret;
    }

    /**
     * Only the superclass hash is folded in, which keeps this consistent with equals deferring to
     * AuthorityData.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder(47, 19).appendSuper(super.hashCode()).toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof PrivilegeData)) {
            return false;
        } else if (this == obj) {
            return true;
        } else {
            return super.equals(obj);
        }
    }

    @Override
    public int compareTo(PrivilegeData o) {
        // Both comparisons are reversed, so sorting gives descending order: with this id "a" and
        // other id "b", "b".compareTo("a") is positive and "a" sorts after "b". Null ids are
        // rejected, and a null authority on either side makes equal ids compare as 0.
        if (o == null) {
            throw new IllegalArgumentException("Cannot compare to null");
        }
        if (o.getId() == null || getId() == null) {
            throw new IllegalArgumentException("Ids can't be null for comparison");
        }
        int ret = o.getId().compareTo(getId());
        if (ret != 0) {
            return ret;
        }
        if (o.getAuthority() == null || getAuthority() == null) {
            return 0;
        }
        return o.getAuthority().compareTo(getAuthority());
    }
}
