/*
 * The contract for storing privileges. They can be read by id, by name, by sets of either, or all
 * at once. They are deleted either as an object or by id.
 */
package com.ralnoro.svcs.authorization.client;

import java.util.Collection;
import java.util.Set;

/**
 * Creates, reads, changes and deletes privileges.
 */
public interface PrivilegeService
{
   Privilege createPrivilege(Privilege privilege);

   Privilege getPrivilegeById(String id);

   Privilege getPrivilegeByName(String name);

   Set<Privilege> getPrivileges(Set<String> ids);

   Set<Privilege> getPrivilegesByNames(Collection<String> names);

   Set<Privilege> getAllPrivileges();

   void updatePrivilege(Privilege privilege);

   void deletePrivilege(Privilege privilege);

   void deletePrivilegeById(String id);
}
