/*
 * The contract for storing roles and for editing their privilege sets by id. Roles can be created
 * from an object, or from a name with texts in a given locale, with or without privileges. They
 * can be read by id, by name, by required privilege names, or by a search on a contained string.
 */
package com.ralnoro.svcs.authorization.client;

import java.util.Collection;
import java.util.Locale;
import java.util.Set;

/**
 * Creates, reads, changes and deletes roles, and gives privileges to roles.
 */
public interface RoleService
{
   Role createRole(Role role);

   /**
    * The display name and description are given as plain strings tagged with the locale they are
    * written in.
    */
   Role createRole(String roleName, String displayName, String description, Locale locale);

   Role createRole(String roleName, Set<Privilege> privileges, String displayName, String description, Locale locale);

   Set<Role> createRoles(Set<Role> roles);

   Role getRoleById(String id);

   Role getRoleByName(String name);

   Set<Role> getAllRoles();

   Set<Role> getRolesWithAllPrivileges(Collection<String> privilegeNames);

   Set<Role> searchRoles(String containsString);

   void updateRole(Role role);

   void deleteRole(Role role);

   void deleteRoleById(String id);

   void addPrivilegeToRole(String roleId, String privilegeId);

   void addPrivilegesToRole(String roleId, Set<String> privilegeIds);

   void removePrivilege(String roleId, String privilegeId);

   void removePrivileges(String roleId, Collection<String> privilegeIds);
}
