/*
 * ACL is a hash set of ACE entries whose lookups do not rely on the set's own hashing. hasACE,
 * remove and isSameAs scan the entries one by one with ACE.isSameAs, and hasACEIgnoreNull scans
 * with the wildcard ACE.equalsIgnoreNull. The role helpers collect the entries with a given role
 * and then remove them through removeAll.
 */
package com.ralnoro.workflow.engine.mediation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * ACL defines an access control list made of {@link ACE} entries.
 */
public class ACL extends HashSet<ACE> implements Serializable {
    
    private static final long serialVersionUID = -7357265414386823051L;

    public ACL() {
        super();
    }
    
    public ACL(Collection<ACE> c) {
        super(c);
    }
    
    public boolean isSameAs(Object o) {
        if (null == o) {
            return false;
        }
        if (!o.getClass().equals(this.getClass())) {
            return false;
        }
        ACL that = (ACL)o;
        // Sizes must match first; then every entry of the other list must have an isSameAs match
        // here.
        if (this.size() != that.size()) {
            return false;
        }
        Iterator i = that.iterator();
        while (i.hasNext()) {
            if (!this.hasACE((ACE)i.next())) {
                return false;
            }
        }
        return true;        
    }

    /**
     * @deprecated replaced by {@link #isSameAs(Object)}
     * 
     * @see #isSameAs(Object)
     */
    @Deprecated
    public boolean sameAs(Object o) {
        return this.isSameAs(o);
    }
    
    public boolean hasACE(ACE ace) {
        if (null == ace) {
            return false;
        }
        Iterator i = this.iterator();
        while (i.hasNext()) {
            // A linear scan is used instead of contains, so the match uses type, name and role and
            // ignores the ids.
            if (ace.isSameAs(i.next())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean remove(Object obj) {
        if (null == obj) {
            return false;
        }
        if (!(obj instanceof ACE)) {
            return false;
        }
        ACE aceArg = (ACE) obj;
        ACE aceToRemove = null;
        Iterator i = this.iterator();
        while (i.hasNext()) {
            ACE ace = (ACE) i.next();
            if (aceArg.isSameAs(ace)) {
                aceToRemove = ace;
                break;
            }
        }
        if (null != aceToRemove) {
            // The stored element found by the scan is removed rather than the argument, so an
            // argument that differs only in its ids still removes the entry.
            return super.remove(aceToRemove);
        } else {
            return false;
        }
    }
    
    /**
     * Convenience method for checking an ACE against the ACL ignoring fields with null values.
     * 
     * @return true if all ACE values from 'ace' match an ACE in the ACL.
     */
    public boolean hasACEIgnoreNull(ACE ace) {
        if (null == ace) {
            return false;
        }
        Iterator i = this.iterator();
        while (i.hasNext()) {
            if (ace.equalsIgnoreNull((ACE) i.next())) {
                return true;
            }
        }
        // special case for "empty" ACEs
        if (isEmpty() && ace.isSameAs(ACE.NULL_ACE)) {
            return true;
        }
        return false;
    }
    
    public List<ACE> getRoleACEs(String roleName) {
        Iterator it = this.iterator();
        List<ACE> l = new ArrayList<ACE>();
        while (it.hasNext()) {
            ACE ace = (ACE) it.next();
            // Exact role comparison; a null roleName matches no entry whose role is non-null.
            if (ace.getRole().equals(roleName)) {
                l.add(ace);
            }
        }
        return l;
    }
    
    public void removeRole(String role) {
        // Matches are collected into a separate list before removal, so the set is not modified
        // while it is being iterated.
        List<ACE> l = getRoleACEs(role);
        this.removeAll(l);
    }
    
}
