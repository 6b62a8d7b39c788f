/*
 * An authority of object type 200 that groups privileges and carries free-form tags. Both sets
 * start empty and are mutable in place.
 */
package com.ralnoro.svcs.authorization.client;

import java.util.HashSet;
import java.util.Set;

/**
 * A role: a named set of privileges given to users and groups (object type 200).
 */
public class Role extends Authority
{
   private static final long serialVersionUID = 1L;

   /**
    * Starts as an empty set, not null, so addPrivilege works on a new role. setPrivileges replaces
    * the whole set, and a null passed there makes addPrivilege throw.
    */
   private Set<Privilege> privileges = new HashSet<Privilege>();
   private Set<String> tags = new HashSet<String>();

   public Role()
   {
   }

   public Role(String name)
   {
      super(null, name);
   }

   public Role(String id, String name)
   {
      super(id, name);
   }

   public long getObjectType()
   {
      return 200L;
   }

   /**
    * Returns the live set, not a copy: adding to or removing from it changes this role.
    */
   public Set<Privilege> getPrivileges() { return privileges; }

   public void setPrivileges(Set<Privilege> privileges) { this.privileges = privileges; }

   public void addPrivilege(Privilege privilege) { privileges.add(privilege); }

   public Set<String> getTags() { return tags; }

   public void setTags(Set<String> tags) { this.tags = tags; }
}
