/*
 * Declares storage operations for privileges keyed by string ids, covering create, read, update
 * and delete, plus queries by role, by name set or over all privileges, and one returning
 * GrantedAuthority objects.
 */
package com.ralnoro.svcs.authorization.dao;

import java.util.Set;

import org.springframework.security.core.GrantedAuthority;

public interface PrivilegeDao {
    String createPrivilege(PrivilegeData privilege);

    PrivilegeData getPrivilegeById(String id);

    PrivilegeData getPrivilegeByName(String name);

    void updatePrivilege(PrivilegeData privilege);

    void deletePrivilege(String id);

    Set<PrivilegeData> getPrivilegesForRole(String roleId);

    Set<GrantedAuthority> getPrivilegesForRoles(Set<String> authorities);

    Set<PrivilegeData> getAllPrivileges();

    Set<PrivilegeData> getPrivileges(Set<String> names);
}
