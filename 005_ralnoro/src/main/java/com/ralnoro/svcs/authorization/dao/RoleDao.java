/*
 * Declares storage operations for roles keyed by string ids: creating one or many, reading,
 * updating and deleting roles, and linking or unlinking privileges on a role. Its queries walk
 * parent-to-child role ids, search roles by a string, and find roles or role ids by the privileges
 * they hold, either all of a given collection or any of it.
 */
package com.ralnoro.svcs.authorization.dao;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public interface RoleDao {
    Map<String, RoleData> createRoles(Set<RoleData> roles);

    String createRole(RoleData role);

    void updateRoleLabeledEntities(RoleData role);

    RoleData getRoleById(String id);

    Set<RoleData> getRolesByIds(Set<String> ids);

    RoleData getRoleByName(String name);

    void updateRole(RoleData role);

    void addAuthorityToRole(String roleId, String privilegeId);

    void addAuthoritiesToRole(String roleId, Set<String> privilegeIdIds);

    void deleteRoleById(String id);

    Set<RoleData> getAllRoles();

    void removePrivilege(String roleId, String authorityId);

    int removeAllPrivileges(String roleId);

    Set<String> getChildRoleIDs(String parentRoleID);

    Set<RoleData> findRolesWithAllPrivileges(Collection<String> authoritiesInCommon);

    Set<RoleData> searchRoleWithString(String roleName);

    Set<String> findRoleIdsWithAllPrivileges(Collection<String> authoritiesInCommon);

    Map<String,Set<String>> findRolesWithAnyPrivileges(Collection<String> privilegesIdsInCommon);
}
