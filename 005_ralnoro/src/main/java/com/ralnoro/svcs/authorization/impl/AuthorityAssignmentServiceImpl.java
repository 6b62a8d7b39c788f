/*
 * Reads and changes which roles are assigned to users and groups. Each call turns an
 * AuthorizationPrincipal into a Sid through AuthorizationPrincipalUtilities, resolves it to a
 * stored id through sidDao, then reads or writes assignments through authorityDao keyed by that
 * id. Changing methods run in a transaction, pass a Spring Security privilege check before the
 * body runs, are audited, and finish by sending a RoleEvent when a dispatcher is present. Queries
 * that return principals map stored sid ids back to AuthorizationPrincipal objects through
 * principalsForIds. Collaborators arrive by setter injection and must be set before any call,
 * except the dispatcher, which is optional.
 */
package com.ralnoro.svcs.authorization.impl;

import com.ralnoro.framework.annotation.services.Publishable;
import com.ralnoro.svcs.audit.aop.annotation.Auditable;
import com.ralnoro.svcs.audit.client.AuditableAction;
import com.ralnoro.svcs.authorization.client.Authority;
import com.ralnoro.svcs.authorization.client.AuthorityAssignmentService;
import com.ralnoro.svcs.authorization.client.AuthorizationPrincipal;
import com.ralnoro.svcs.authorization.client.GroupGrantedAuthority;
import com.ralnoro.svcs.authorization.client.Role;
import com.ralnoro.svcs.authorization.dao.AuthorityAssignmentDao;
import com.ralnoro.svcs.authorization.dao.RoleDao;
import com.ralnoro.svcs.authorization.dao.SidDao;
import com.ralnoro.svcs.authorization.events.AuthorizationEventDispatcher;
import com.ralnoro.svcs.authorization.events.client.AuthorizationEvent;
import com.ralnoro.svcs.authorization.events.client.RoleEvent;
import com.ralnoro.svcs.authorization.impl.audit.AuthorityAssignmentAuditEntryResolver;
import com.ralnoro.svcs.identity.client.IdentityInformationService;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.security.acls.domain.GrantedAuthoritySid;
import org.springframework.security.acls.domain.PrincipalSid;
import org.springframework.security.acls.model.Sid;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

/**
 * Implements the {@link AuthorityAssignmentService} interface.
 */

@Publishable
public class AuthorityAssignmentServiceImpl implements AuthorityAssignmentService {

	protected AuthorityAssignmentDao authorityDao;
	/**
	 * Stays null when no AuthorizationEventDispatcher bean exists, because its setter is injected
	 * with required = false; dispatchEvent checks for that.
	 */
	protected AuthorizationEventDispatcher eventDispatcher;
	protected SidDao sidDao;
	private IdentityInformationService identityService;
	private RoleDao roleDao;

	@Autowired
	public void setSidDao(SidDao sidDao) {
		this.sidDao = sidDao;
	}

	@Autowired
	public void setRoleDao(RoleDao roleDao) {
		this.roleDao = roleDao;
	}

	/**
	 * Set the AuthorizationEventDispatcher bean to publish events.
	 * 
	 * @param eventDispatcher
	 *            The AuthorizationEventDispatcher instance to publish events
	 */
	@Autowired(required = false)
	public void setAuthorizationEventDispatcher(
			AuthorizationEventDispatcher eventDispatcher) {
		this.eventDispatcher = eventDispatcher;
	}

	/**
	 * Set the AuthorityDao bean to access authority data
	 * 
	 * @param authorityDao
	 *            the bean that implements the data access for authorities
	 */
	@Autowired
	public void setAuthorityAssignmentDao(AuthorityAssignmentDao authorityDao) {
		this.authorityDao = authorityDao;
	}

	@Autowired
	public void setIdentityInformationService(
			IdentityInformationService identityService) {
		this.identityService = identityService;
	}

	/**
	 * This convenience method dispatches an Authorization event using this
	 * instance's authorization event dispatcher.
	 * 
	 * @param event
	 *            authorization event to dispatch
	 */
	protected void dispatchEvent(AuthorizationEvent event) {
		// dispatch event only when there is an event dispatcher
		if (eventDispatcher != null) {
			// Without a dispatcher the assignment change still completes; only the notification is
			// skipped.
			eventDispatcher.dispatchEvent(event);
		}
	}

	@Transactional
	@PreAuthorize("hasAuthority('PRIV_ASSIGN_AUTHORITY')")
	@Auditable(action = AuditableAction.ADD, context = "Audit.Security.Authorization", objectIdentity = "#authority", auditEntryResolver = AuthorityAssignmentAuditEntryResolver.class)
	public void assignRole(AuthorizationPrincipal principal, Role authority) {
		// Runs before the sid lookup so that a name unknown to the identity service fails through
		// Assert.isTrue with an IllegalArgumentException before any sid is created or assignment
		// written.
		AuthorizationPrincipalUtilities.validatePrincipal(principal,
				identityService);
		// Passing true asks sidDao to create the sid when it does not yet exist, so a principal
		// that has never held a role still gets an id to assign against.
		String principalId = sidDao
				.getOrCreateSid(AuthorizationPrincipalUtilities
						.sidForAuthorizationPrincipal(principal), true);

		String authorityId = authority.getId();
		authorityDao.assignAuthority(principalId, authorityId);

		// send event unconditionally
		dispatchEvent(new RoleEvent(authorityId, RoleEvent.EventType.ASSIGNED));
	}

	@Transactional
	@PreAuthorize("hasAuthority('PRIV_ASSIGN_AUTHORITY')")
	@Auditable(action = AuditableAction.ADD, context = "Audit.Security.Authorization", objectId = "#roleName", objectType = "200", auditEntryResolver = AuthorityAssignmentAuditEntryResolver.class)
	public void assignRole(AuthorizationPrincipal principal, String roleName) {
		AuthorizationPrincipalUtilities.validatePrincipal(principal,
				identityService);
		String principalId = sidDao
				.getOrCreateSid(AuthorizationPrincipalUtilities
						.sidForAuthorizationPrincipal(principal), true);

		// The role is looked up by name so that both the stored assignment and the event carry the
		// role id, just as the Role overload does.
		String roleId = this.roleDao.getRoleByName(roleName).getId();
		this.authorityDao.assignAuthority(principalId, roleId);

		// send event unconditionally
		dispatchEvent(new RoleEvent(roleId, RoleEvent.EventType.ASSIGNED));
	}

	@Transactional
	@PreAuthorize("hasAuthority('PRIV_ASSIGN_AUTHORITY') or hasAuthority('PRIV_ADMINISTER_ROLE')")
	@Auditable(action = AuditableAction.REMOVE, context = "Audit.Security.Authorization", objectIdentity = "#authority", auditEntryResolver = AuthorityAssignmentAuditEntryResolver.class)
	public void revokeRole(AuthorizationPrincipal principal, Role authority) {
		// Unlike assignRole, revocation neither validates the principal nor creates a sid, since a
		// principal without a stored sid cannot hold any role.
		boolean createIfNeeded = false;
		String principalId = sidDao
				.getOrCreateSid(AuthorizationPrincipalUtilities
						.sidForAuthorizationPrincipal(principal),
						createIfNeeded);

		// A null id means no sid is stored for this principal; the exception is thrown before
		// authorityDao is touched, so nothing is revoked and no event is sent.
		if (principalId == null) {
			throw new IllegalStateException(
					"Principal does not possess the supplied role");
		}

		String authorityId = authority.getId();
		authorityDao.revokeAuthority(principalId, authorityId);

		dispatchEvent(new RoleEvent(authorityId, RoleEvent.EventType.DEASSIGNED));
	}

	@Transactional(readOnly = true)
	@PreAuthorize("hasAuthority('PRIV_READ_AUTHORITY_ASSIGNMENT')")
	@Auditable(action = AuditableAction.READ, context = "Audit.Security.Authorization", objectIdentity = "#returnObject")
	public Set<Role> getRolesForPrincipal(AuthorizationPrincipal principal) {
		boolean createIfNeeded = true;
		// The principal is first resolved to its sid id; the DAO then returns the roles assigned
		// to that id.
		return authorityDao
				.getRolesForPrincipal(sidDao.getOrCreateSid(
						AuthorizationPrincipalUtilities.sidForAuthorizationPrincipal(principal),
						createIfNeeded));
	}

	@PreAuthorize("hasAuthority('PRIV_READ_AUTHORITY_ASSIGNMENT')")
	@Auditable(action = AuditableAction.READ, context = "Audit.Security.Authorization", objectIdentity = "#returnObject")
	public Set<Authority> getAuthoritiesForPrincipal(
			AuthorizationPrincipal principal) {
		boolean createIfNeeded = true;
		// Same path as getRolesForPrincipal, but returns the authorities held by the sid id rather
		// than the roles.
		return authorityDao.getAuthoritiesForPrincipal(sidDao
				.getOrCreateSid(AuthorizationPrincipalUtilities
						.sidForAuthorizationPrincipal(principal),
						createIfNeeded));
	}

	/**
	 * Given a set of sid IDs, get the corresponding set of AuthorizationPrincipal objects
	 * @param principalIds The set of principal Ids
	 * @return The AuthorizationPrincipal objects associated with the ids
	 */
	protected Set<AuthorizationPrincipal> principalsForIds(
			Set<String> principalIds) {
		// obtain the SID objects corresponding to the principal IDs
		Map<String, Sid> sids = (principalIds != null && principalIds.size() > 0) ? sidDao
				.getSidsForIds(principalIds) : new HashMap<String, Sid>(0);
		// convert from SIDs to AuthorizationPrincipals
		Set<AuthorizationPrincipal> principals = new HashSet<AuthorizationPrincipal>(
				sids.size());
		// When principalIds is null or empty the DAO is not called and the map is empty, so the
		// loop is skipped and an empty set is returned.
		for (Map.Entry<String, Sid> entry : sids.entrySet()) {
			Sid sid = entry.getValue();
			AuthorizationPrincipal principal = null;
			// A group is stored as a GrantedAuthoritySid, so its authority is wrapped in
			// GroupGrantedAuthority to recover the plain group name; a PrincipalSid already holds
			// the user name.
			if (sid instanceof GrantedAuthoritySid) {
				GroupGrantedAuthority groupGa = new GroupGrantedAuthority(
						(GrantedAuthoritySid) sid);
				principal = new AuthorizationPrincipal(groupGa.getGroupName(),
						AuthorizationPrincipal.PrincipalType.Group);
			} else if (sid instanceof PrincipalSid) {
				principal = new AuthorizationPrincipal(
						((PrincipalSid) sid).getPrincipal(),
						AuthorizationPrincipal.PrincipalType.User);
			}
			// Does not support any other SID types.
			principals.add(principal);
		}
		return principals;
	}

	/**
	 * @see com.ralnoro.svcs.authorization.client.AuthorityAssignmentService#getPrincipalsWithRole(java.lang.String)
	 */
	@Transactional(readOnly = true)
	@PreAuthorize("hasAuthority('PRIV_READ_AUTHORITY_ASSIGNMENT')")
	public Set<AuthorizationPrincipal> getPrincipalsWithRole(String roleName) {
		// The single role name is wrapped in a one-element set so the any-role query can be
		// reused; with one role, any and all give the same result.
		Set<String> principalIds = authorityDao
				.getPrincipalsWithAnyRole(Collections.singleton(roleName));
		return principalsForIds(principalIds);
	}

	/**
	 * @see com.ralnoro.svcs.authorization.client.AuthorityAssignmentService#getPrincipalsWithAllRoles(java.util.Set)
	 */
	@Transactional(readOnly = true)
	@PreAuthorize("hasAuthority('PRIV_READ_AUTHORITY_ASSIGNMENT')")
	public Set<AuthorizationPrincipal> getPrincipalsWithAllRoles(
			Set<String> roleNames) {
		// Returns only the principals that hold every listed role; getPrincipalsWithAnyRole below
		// returns those holding at least one.
		Set<String> principalIds = authorityDao
				.getPrincipalsWithAllRoles(roleNames);
		return principalsForIds(principalIds);
	}

	/**
	 * @see com.ralnoro.svcs.authorization.client.AuthorityAssignmentService#getPrincipalsWithAnyRole(java.util.Set)
	 */
	@Transactional(readOnly = true)
	@PreAuthorize("hasAuthority('PRIV_READ_AUTHORITY_ASSIGNMENT')")
	public Set<AuthorizationPrincipal> getPrincipalsWithAnyRole(
			Set<String> roleNames) {
		Set<String> principalIds = authorityDao
				.getPrincipalsWithAnyRole(roleNames);
		return principalsForIds(principalIds);
	}

	/**
	 * @see com.ralnoro.svcs.authorization.client.AuthorityAssignmentService#revokeRoleFromAllPrincipals(com.ralnoro.svcs.authorization.client.Role)
	 */
	@Override
	@Transactional
	@PreAuthorize("hasAuthority('PRIV_ASSIGN_AUTHORITY') or hasAuthority('PRIV_ADMINISTER_ROLE')")
	public Set<AuthorizationPrincipal> revokeRoleFromAllPrincipals(Role role) {
		// get the principals, revoke the role from them, and return the
		// principals.
		Set<String> principalIds = this.authorityDao
				.getPrincipalsWithAnyRole(Collections.singleton(role
						.getAuthority()));
		// Principals are looked up by role.getAuthority() before the revocation, which is done by
		// role.getId(). If, for example, 3 principals were found but 2 rows were revoked,
		// Assert.isTrue throws an IllegalArgumentException, no event is sent, and the transaction
		// is rolled back.
		int revocationCount = this.authorityDao
				.revokeAuthorityForAllPrincipals(role.getId());
		Assert.isTrue(
				principalIds.size() == revocationCount,
				"The number of principals with the given role did not match the number of principals who had that role revoked");

		// One event covers the whole role, however many principals lost it, including none.
		dispatchEvent(new RoleEvent(role.getId(), RoleEvent.EventType.DEASSIGNED));

		// principalIds was read before the revocation, so the result names the principals who held
		// the role and have now lost it.
		return principalsForIds(principalIds);
	}
	
	/**
	 * @see com.ralnoro.svcs.authorization.client.AuthorityAssignmentService#getPrincipalsWithAllPrivileges(Set)
	 */
	@Transactional(readOnly = true)
	@PreAuthorize("hasAuthority('PRIV_READ_AUTHORITY_ASSIGNMENT')")
	public Set<AuthorizationPrincipal> getPrincipalsWithAllPrivileges(
			Set<String> privileges) {
		// Privileges are matched through authorityDao, which returns principals holding every
		// privilege in the set; these are then turned into principals in the same way as the role
		// queries.
		Set<String> principalIds = authorityDao.getPrincipalsWithAllPrivileges(privileges);
		return principalsForIds(principalIds);		
	}

}
