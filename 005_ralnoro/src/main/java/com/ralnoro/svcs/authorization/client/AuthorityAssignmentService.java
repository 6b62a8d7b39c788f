/*
 * The contract for linking principals to roles. A role can be assigned by object or by name, and
 * revoked from one principal or from every principal at once. Lookups go both ways: from a
 * principal to its roles or authorities, and from role or privilege names to the principals that
 * hold all or any of them.
 */
package com.ralnoro.svcs.authorization.client;

import java.util.Set;

/**
 * Gives roles to users and groups, takes them back, and finds who holds them.
 */
public interface AuthorityAssignmentService
{
   void assignRole(AuthorizationPrincipal principal, Role role);

   void assignRole(AuthorizationPrincipal principal, String roleName);

   void revokeRole(AuthorizationPrincipal principal, Role role);

   Set<AuthorizationPrincipal> revokeRoleFromAllPrincipals(Role role);

   Set<Role> getRolesForPrincipal(AuthorizationPrincipal principal);

   Set<Authority> getAuthoritiesForPrincipal(AuthorizationPrincipal principal);

   Set<AuthorizationPrincipal> getPrincipalsWithRole(String roleName);

   Set<AuthorizationPrincipal> getPrincipalsWithAllRoles(Set<String> roleNames);

   Set<AuthorizationPrincipal> getPrincipalsWithAnyRole(Set<String> roleNames);

   Set<AuthorizationPrincipal> getPrincipalsWithAllPrivileges(Set<String> privileges);
}
