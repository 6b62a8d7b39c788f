/*
 * Holds one role as an AuthorityData record tagged with object type 200, together with its
 * privileges and string tags, and converts between it and the client Role type. The privilege set
 * keeps insertion order while tags use plain hashing.
 */
package com.ralnoro.svcs.authorization.dao;

import com.ralnoro.svcs.authorization.client.Role;

import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

public class RoleData extends AuthorityData {
    private static final long serialVersionUID = 1L;
    protected Set<PrivilegeData> privileges = new LinkedHashSet<PrivilegeData>();
    protected Set<String> tags = new HashSet<String>();

    /**
     * The given sets are stored by reference and replace the defaults, so later additions through
     * addAuthority change the caller's set too.
     */
    public RoleData(String id, String name, String component, Date creationDate, String createdBy, Date lastModifiedDate,
                    String lastModifiedBy, String displayNameLeId, String descriptionLeId, Set<PrivilegeData> privileges,
                    Set<String> tags) {
        super(id, 200L, name, component, creationDate, createdBy, lastModifiedDate, lastModifiedBy,
                displayNameLeId, descriptionLeId);
        this.privileges = privileges;
        this.tags = tags;
    }

    public RoleData() {
        setObjectType(200L);
    }

    public RoleData(Role role) {
        this(role.getId(), role.getAuthority(), role.getComponent(), role.getCreationDate(), role.getCreatedBy(),
                role.getLastModifiedDate(), role.getLastModifiedBy(), getId(role.getDisplayName()),
                getId(role.getDescription()), PrivilegeData.fromPrivileges(role.getPrivileges()), role.getTags());
    }

    public Set<PrivilegeData> getPrivileges() {
        return privileges;
    }

    public void setPrivileges(Set<PrivilegeData> privileges) {
        this.privileges = privileges;
    }

    /**
     * Only PrivilegeData is accepted; any other AuthorityData subclass throws
     * IllegalArgumentException naming its class.
     */
    public void addAuthority(AuthorityData authority) {
        if (authority instanceof PrivilegeData) {
            privileges.add((PrivilegeData) authority);
        } else {
            throw new IllegalArgumentException("Unsupported authority type " + authority.getClass().getName());
        }
    }

    public Set<String> getTags() {
        return tags;
    }

    public void setTags(Set<String> tags) {
        this.tags = tags;
    }



    /**
     * Shared fields are copied by AuthorityData.toAuthority first, then privileges are converted
     * one by one through PrivilegeData.toPrivileges.
     */
    public static Role toRole(RoleData roleData) {
        Role ret = new Role();
        AuthorityData.toAuthority(roleData, ret);
        ret.setPrivileges(PrivilegeData.toPrivileges(roleData.getPrivileges()));
        return ret;
    }

    public static Set<RoleData> fromRoles(Set<Role> roles) {
        // A LinkedHashSet keeps the input's iteration order for the converted roles.
        Set<RoleData> roleDatas = new LinkedHashSet<RoleData>(roles.size());
        for (Role role : roles) {
            roleDatas.add(new RoleData(role));
        }
        return roleDatas;
    }
}
