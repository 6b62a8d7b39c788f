package com.ralnoro.svcs.authorization.dao;

import com.ralnoro.svcs.authorization.client.Authority;
import com.ralnoro.svcs.authorization.client.Role;

import java.util.Set;

import org.springframework.security.core.GrantedAuthority;

/**
 * Access to authorities. This is a very far reaching and powerful API. Assigning authorities to users has global effect.
 * 
 */
public interface AuthorityAssignmentDao
{

	/**
	 * Assign an authority to a principal.
	 * 
	 * 
	 * @param authority
	 *            Authority to assign
	 * @param principalId
	 *            PrincipalId to be associated
	 * @return ID of the generated assignment instance
	 */
	public abstract String assignAuthority(String authority, String principalId);

	/**
	 * Revokes an authority from a principal
	 * 
	 * @param authorityName
	 *            Authority to revoke
	 * @param principalId
	 *            PrincipalId from which to be revoked
	 */
	public abstract void revokeAuthority(String authorityName, String principalId);

	/**
	 * Revoke a given authority from all the principals that have a given authority. This call can be used to remove an
	 * authority entirely.
	 * 
	 * @param authorityName
	 * @return number of assignments removed
	 */
	public int revokeAuthorityForAllPrincipals(String authorityName);

	/**
	 * Checks if a principal has a given authority
	 * 
	 * @param principalId
	 *            The principal ID
	 * @param authority
	 *            The authority to check for
	 * @return true if the principal has the authority, otherwise false
	 */
	public abstract boolean doesPrincipalHaveAuthority(String principalId, String authority);

	/**
	 * Gets the authority assignment ID for the given principal ID and authority
	 * 
	 * @param principalId
	 * @param authority
	 * @return ID
	 */
	public abstract String getAssignmentId(String principalId, String authority);

	/**
	 * Gets the authorities for the given principal
	 * 
	 * @param principalId
	 * @return Set of authorities
	 */
	public abstract Set<Authority> getAuthoritiesForPrincipal(String principalId);

	/**
	 * Gets the roles for the given principal
	 * 
	 * @param principalId
	 * @return Set of roles
	 */
	public abstract Set<Role> getRolesForPrincipal(String principalId);

	/**
	 * Retrieves the set of granted authorities associated with a given principal. The principal can have <b>only</b> the
	 * authority directly or be granted a role that is associated with the authority. This method will flatten out the
	 * roles associated with a principal and return the set of all authorities associated with the principals.
	 * 
	 * @param principalId
	 * @return all granted authorities for the specified principal
	 */
	public abstract Set<GrantedAuthority> getGrantedAuthoritiesForPrincipal(String principalId);

	/**
	 * Retrieves a set of granted authorities associated with a set of principals. The principal can have <b>only</b> the
	 * authority directly or be granted a role that is associated with the authority. This method will flatten out the
	 * roles associated with a principal and return the set of all authorities associated with those principals.
	 * 
	 * @param principalIds
	 * @return a set of all granted authorities for all of the principals
	 */
	public Set<GrantedAuthority> getGrantedAuthoritiesForPrincipals(Set<String> principalIds);

	/**
	 * Gets a set of principals associated with a set of given roles. If a role is not found, it does not prevent the
	 * rest of the roles from being fetched.
	 * 
	 * @param roles
	 * @return set of principal IDs having any of the supplied roles.
	 */
	public Set<String> getPrincipalsWithAnyRole(Set<String> roles);

	/**
	 * Gets a set of principals that have <b>all</b> of the roles provided. A user or group <b>must</b> have each role in
	 * the set of roles provided or it will not be returned in the set of principals.
	 * 
	 * @param roles
	 * @return set of principal IDs having all of the supplied roles.
	 */
	public Set<String> getPrincipalsWithAllRoles(Set<String> roles);

	/**
	 * Gets a set of principals that have <b>all</b> of the authorities provided, either directly or through a role. A
	 * user or group <b>must</b> have each authority in the set of authorities provided or it will not be returned in the
	 * set of principals.
	 * 
	 * @param authorities
	 * 		
	 * @return set of principal IDs having all of the supplied authorities.
	 */
	public Set<String> getPrincipalsWithAllPrivileges(Set<String> authorities);
}
