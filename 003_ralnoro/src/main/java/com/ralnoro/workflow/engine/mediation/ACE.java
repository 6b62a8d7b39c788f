/*
 * ACE holds one access control entry: a type code, a name and a role, plus a write-once realId and
 * assigneeId and a free-form definitionId. Entries are compared in two ways. isSameAs needs the
 * exact class and identical type, name and role. equalsIgnoreNull, and equals through it, treats
 * UNSPECIFIED_TYPE as a wildcard. Neither comparison looks at the ids.
 */
package com.ralnoro.workflow.engine.mediation;

import java.io.Serializable;

/**
 * ACE defines an entry within an {@link ACL}.
 */
public class ACE implements Serializable {
    
    private static final long serialVersionUID = -2687910112810884230L;
    /**
     * These type codes are what the type field holds; isUser, isTitle, isGroup and isPrivilege
     * each test one of them, and UNSPECIFIED_TYPE acts as a wildcard in equalsIgnoreNull.
     */
    public final static int UNSPECIFIED_TYPE = 2;
    public final static int USER_TYPE = 3;
    public final static int TITLE_TYPE = 4;
    public final static int GROUP_TYPE = 5;
    public final static int PRIVILEGE_TYPE = 6;
    
    /**
     * Shared placeholder entry with unspecified type and with name and role normalized to empty
     * strings; ACL.hasACEIgnoreNull relies on it to match an empty list.
     */
    public static final ACE NULL_ACE = new ACE(ACE.UNSPECIFIED_TYPE, null, null);
    
    protected Long realId;
    protected Long assigneeId;
    protected int type;
    protected String name;
    protected String role;
    protected String definitionId;
    
    @SuppressWarnings("unused")
    private ACE() {
        // disable default constructor
    }
    
    public ACE(int type, String name, String role) {
        this.type = type;
        // A null name or role becomes an empty string, so entries built by this constructor never
        // hold null in either field and isSameAs can call equals on them directly.
        this.name = (null == name) ? "" : name;
        this.role = (null == role) ? "" : role;        
    }    
    
    public ACE(long realId, long processId, int type, String name, String role) {
        this(type, name, role);
        this.setRealId(realId);
        // The processId argument is stored as the assigneeId.
        this.setAssigneeId(processId);
    }
    
    public Long getRealId() {
        return this.realId;
    }
    
    public void setRealId(Long realId) {
        // Write-once: a value can be set only while the field is still null, and any later call
        // throws even if it passes the same value; setting null leaves the field open for a later
        // call.
        if (null == this.realId) {
            this.realId = realId;
        } else {
            throw new RuntimeException("realId has already been set and cannot be changed");
        }
    }
    
    public Long getAssigneeId() {
        return this.assigneeId;
    }
    
    public void setAssigneeId(Long assigneeId) {
        if (null == this.assigneeId) {
            this.assigneeId = assigneeId;
        } else {
            throw new RuntimeException("assigneeId has already been set and cannot be changed");
        }
    }
    
    public boolean isUser() {
        return type == USER_TYPE;
    }
    
    public boolean isTitle() {
        return type == TITLE_TYPE;
    }
    
    public boolean isGroup() {
        return type == GROUP_TYPE;
    }
    
    public boolean isPrivilege() {
        return type == PRIVILEGE_TYPE;
    }
    
    public void setDefinitionId(String definitionId) {
        this.definitionId = definitionId;
    }
    
    public String getDefinitionId() {
        return this.definitionId;
    }
    
    public final int getType() {
        return this.type;
    }
    
    public final String getName() {
        return this.name;
    }
    
    public final String getRole() {
        return this.role;
    }    
    
    public boolean isSameAs(Object o) {
        if (null == o) {
            return false;
        }
        // The exact runtime class is required, so a subclass instance never matches a plain ACE
        // here.
        if (!o.getClass().equals(this.getClass())) {
            return false;
        }
        ACE other = (ACE)o;
        if (this.type != other.type) {
            return false;
        }
        if (!this.name.equals(other.name)) {
            return false;
        }
        if (!this.role.equals(other.role)) {
            return false;
        }        
        // realId, assigneeId and definitionId play no part in this match.
        return true;
    }
    
    /**
     * Checks all fields for equality where a null field is considered equal to any other value.
     * An unspecified type is considered equal to any other type.
     * 
     * @param other
     * @return true if this ACE's field values are equal to all non-null values from 'other',
     *  otherwise false
     */
    public boolean equalsIgnoreNull(ACE other) {
        // types differ only if both are specified
        if (this.type != UNSPECIFIED_TYPE &&
            other.type != UNSPECIFIED_TYPE &&
            this.type != other.type) {
            // Example: if this has type 2 (unspecified) and other has type 3 (user), the check
            // passes; types 3 and 5, both specified and unequal, return false.
            return false;
        }
        
        // names and roles are compared only when both are non-null
        if (null != name && null != other.name && !name.equals(other.name)) {
            return false;
        }
        if (null != role && null != other.role && !role.equals(other.role)) {
            return false;
        }
        return true;
    }
    
    @Override
    public String toString() {
        // An entry with name bob and role approver prints as bob:approver; NULL_ACE prints as a
        // single colon.
        return name + ":" + role;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (null != obj && obj.getClass() == this.getClass()) {
            ACE ace = (ACE) obj;
            // Equality is the wildcard match, so an unspecified-type entry equals a user-type
            // entry with the same name and role.
            return equalsIgnoreNull(ace);
        }
        return false;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // The hash mixes name, role and type with a multiply-by-31 scheme.
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result + ((role == null) ? 0 : role.hashCode());
        result = prime * result + type;
        return result;
    }
    
}
