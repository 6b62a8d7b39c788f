package com.ralnoro.workflow.engine.services.authorization.impl;

import com.ralnoro.svcs.authorization.client.Authority;
import com.ralnoro.svcs.authorization.client.AuthorityAssignmentService;
import com.ralnoro.svcs.authorization.client.AuthorizationHelper;
import com.ralnoro.svcs.authorization.client.AuthorizationPrincipal;
import com.ralnoro.svcs.authorization.client.GroupGrantedAuthority;
import com.ralnoro.svcs.authorization.client.Privilege;
import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.mediation.ACE;
import com.ralnoro.workflow.engine.mediation.ACL;
import com.ralnoro.workflow.engine.mediation.Process;
import com.ralnoro.workflow.engine.persistence.dao.ProcessDAO;
import com.ralnoro.workflow.engine.services.AbstractServiceImpl;
import com.ralnoro.workflow.engine.services.ServiceRequestException;
import com.ralnoro.workflow.engine.services.authentication.AuthenticationService;
import com.ralnoro.workflow.engine.services.authorization.AuthorizationService;
import com.ralnoro.workflow.engine.services.directory.DirectoryService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.GrantedAuthority;

/**
 * The authorization service contains methods for getting information on
 * the roles a particular user can act in a BPM context as well as their
 * overall ability to access a requested resource. This service is based on
 * the core authorization service and utilizes the ACL associated to the
 * resource that is being accessed (most likely the process) and the
 * operation requested in order to make an access decision. In-order to
 * authorize a user for access to a resource the user must match an ACE of
 * one of the roles allowed for the requested operation. For example, start
 * permission requires that the user be the actual owner, a potential owner
 * or the task initiator of the process.
 * 
 */
public class AuthorizationServiceBean extends AbstractServiceImpl implements
		AuthorizationService {
	
	/**
	 * Field and setter injection both target the same field, so either one gives the same result.
	 */
	@Autowired
	AuthenticationService authenticationService;

	@Autowired
	DirectoryService directoryService;

	/**
	 * The core SAS authorization service for directly requesting entitlements.
	 */
	@Autowired
	private com.ralnoro.svcs.authorization.client.AuthorizationService authorizationService;

	/**
	 * This attribute will be used to retrieve all authorities assigned to a
	 * principal.
	 */
	@Autowired
	private AuthorityAssignmentService authorityAssignmentService;
	
	/**
	 * This attribute equates to the processes data access object for the
	 * persistence layer which is used to load processes ahead of ACL checks
	 */
	@Autowired
	private ProcessDAO processDAO;

	/**
	 * This attribute equates to the authorizationHelper that will make it
	 * easier to retrieve the security context of the current user (security
	 * context).
	 */
	private AuthorizationHelper authorizationHelper;

	/**
	 * 
	 * @param authenticationService
	 *            The implementation of the authentication service.
	 */
	@Autowired
	public void setAuthenticationService(
			AuthenticationService authenticationService) {
		this.authenticationService = authenticationService;
	}

	/**
	 * 
	 * @param directoryService
	 *            The implementation of the directory service.
	 */
	@Autowired
	public void setDirectoryService(DirectoryService directoryService) {
		this.directoryService = directoryService;
	}

	/**
	 * 
	 * @param authorityAssignmentService
	 *            The implementation of the authority assignment service.
	 */
	@Autowired
	public void setAuthorityAssignmentService(
			AuthorityAssignmentService authorityAssignmentService) {
		this.authorityAssignmentService = authorityAssignmentService;
	}

	/**
	 * Setter method for Authorization service.
	 * 
	 * @param authorizationService
	 *            The implementation of the core authorization service.
	 */
	@Autowired
	public void setAuthorizationService(
			com.ralnoro.svcs.authorization.client.AuthorizationService authorizationService) {
		this.authorizationService = authorizationService;
		// The helper wraps the core service, so it exists only after this setter has run; the
		// role, group and privilege lookups depend on it.
		authorizationHelper = new AuthorizationHelper(this.authorizationService);
	}

	/**
	 * 
	 * @param processDAO The implementation of the processDAO.
	 */
	@Autowired
	public void setProcessDAO(ProcessDAO processDAO) {
		this.processDAO = processDAO;
	}

	public String getName() {
		return "AuthorizationService";
	}

	/**
	 * Checks whether the user may perform the operation on the process. The
	 * secured user and administrators are always allowed and excluded owners
	 * are always denied. Otherwise the user must match one of the roles
	 * allowed for the operation, taking the locked state of the process into
	 * account.
	 * 
	 * @param user
	 *            The user to check permission on.
	 * @param procId
	 *            The procId.
	 * @param operation
	 *            The operation to perform.
	 * @throws ServiceRequestException
	 *             For any errors that were encountered.
	 */
	public void checkPermission(String user, WorkflowObjectId procId,
			WorkflowOperation operation) throws ServiceRequestException {
		// The secured engine user and administrators bypass the ACL completely, even exclusion and
		// lock checks.
		if (authenticationService.isSecuredUser(user)) {
			return;
		}
		if (authenticationService.isAdministrator(user)) {
			return;
		}

		// check process status > check allowable roles > check user
		Process process = processDAO.findById(procId.getId());
		ACL acl = process.getACL();

		// Check if the user is excluded
		if (isUserInRole(user, acl, "ExcludedOwner")) {
			// Exclusion is checked before any role, so an excluded owner is denied even if another
			// role would allow them.
			throw new ServiceRequestException(410,
			"Permission denied for Operation " + operation);
		}

		// An operation without an entry in DefaultPermissions returns null, which throws
		// NullPointerException on iterator().
		List<String> roles = DefaultPermissions
		.getRolesForPermission(operation);
		for (Iterator<String> it = roles.iterator(); it.hasNext();) {
			String role = it.next();
			// Assert process locked state.
			if (process.isLocked()
					&& (!role.equals("ActualOwner") && !role
							.equals("BusinessAdministrator"))) {
				continue;
			}
			// If it is locked and we are trying to claim it, then the
			// process is already locked.
			else if (process.isLocked()
					&& operation.equals(WorkflowOperation.CLAIM)) {
				// user ACE for the locking role
				ACE ace = new ACE(ACE.USER_TYPE, user, getLockingRole());
				if (acl.hasACE(ace)) {
					return;
				}
				throw new ServiceRequestException(416,
				"Process is already locked");

			} else if (role.equals("PotentialOwner")
					&& operation != WorkflowOperation.CLAIM) {
				// If process is only assigned a single USER ace, then allow
				// potential owner permissions.
				List<ACE> aces = acl
						.getRoleACEs("PotentialOwner");
				if ((0 == acl.getRoleACEs("ActualOwner")
						.size()) && (1 == aces.size())) {
					ACE ace = aces.get(0);
					if (ace.getType() != ACE.USER_TYPE) {
						continue;
					}
				} else {
					continue;
				}
			}
			if (isUserInRole(user, acl, role)) {
				return;
			}
		}
		// Reached when no allowed role matched the user.
		throw new ServiceRequestException(410, "Permission denied for Operation "
				+ operation);
	}

	/**
	 * Check if the user matches one of the ACEs of the role.
	 * 
	 * @param user
	 *            The user to check permission on.
	 * @param acl
	 *            The associated process ACL.
	 * @param role
	 *            The role to check.
	 * 
	 * @return role check result.
	 */
	private boolean isUserInRole(String user, ACL acl, String role) {
		// Returning early on an empty role skips the three security-context lookups.
		List<ACE> aces = acl.getRoleACEs(role);
		if (aces.isEmpty()) {
			return false;
		}
		Iterator<ACE> it = aces.iterator();
		// These lists describe the current thread's authentication, not the user argument. Only
		// type 3 ACEs compare against the user name directly.
		List<String> groups = getSecurityContextGroups();
		List<String> titles = getSecurityContextRoles();
		List<String> privileges = getPrivileges();
		while (it.hasNext()) {
			ACE ace = it.next();
			// ACE types: 3 user, 4 role, 5 group, 6 privilege
			switch (ace.getType()) {
			case ACE.USER_TYPE:
				if (ace.getName().equals(user)) {
					return true;
				}
				break;
			case ACE.TITLE_TYPE:
				if (titles.contains(ace.getName())) {
					return true;
				}
				break;
			case ACE.GROUP_TYPE:
				if (groups.contains(ace.getName())) {
					return true;
				}
				break;
			case ACE.PRIVILEGE_TYPE:
				if (privileges.contains(ace.getName())) {
					return true;
				}
				break;
			}
		}
		return false;
	}

	/**
	 * Returns the roles that can access a process in a work list, depending
	 * on whether the process is locked.
	 * 
	 * @param processLocked
	 *            boolean process locked created by another actor.
	 * @return List of String* of roles that can access the process.
	 */
	public List<String> getRolesForWorklList(boolean processLocked) {
		return DefaultPermissions.getRolesForWorklList(processLocked);
	}

	/**
	 * Only one role can lock/unlock the process.
	 * 
	 * @return role string.
	 */
	public String getLockingRole() {
		return DefaultPermissions.getLockingRole();
	}

	/**
	 * Test for valid bo or proc role.
	 * 
	 * @param role
	 *            String.
	 * @return Boolean.
	 */
	public boolean isValidRole(String role) {
		if (null == role) {
			return false;
		}
		// Exact, case-sensitive match against the seven role names used in ACLs.
		if ((!role.equals("ActualOwner"))
				&& (!role.equals("PotentialOwner"))
				&& (!role.equals("BusinessAdministrator"))
				&& (!role.equals("ExcludedOwner"))
				&& (!role.equals("TaskInitiator"))
				&& (!role.equals("TaskStakeHolder"))
				&& (!role.equals("NotificationRecipient"))) {
			return false;
		}
		return true;
	}

	/**
	 * Get the Security Securitycontext roles of the user making the
	 * request..
	 * 
	 * @return role List.
	 */
	public List<String> getSecurityContextRoles() {
		List<String> roles = new ArrayList<String>();
		// Gives the authority strings of the current thread's roles; these are matched against
		// type 4 ACEs.
		Set<GrantedAuthority> currentRoles = authorizationHelper
		.getCurrentRoles();
		GrantedAuthority ga;

		for (Iterator<GrantedAuthority> it = currentRoles.iterator(); it
		.hasNext();) {
			ga = it.next();
			roles.add(ga.getAuthority());
		}
		return roles;
	}

	/**
	 * Get the securitycontext groups of the user making the request.
	 * 
	 * @return List of Groups
	 */
	public List<String> getSecurityContextGroups() {

		List<String> groups = new ArrayList<String>();
		Set<GrantedAuthority> currentGroups = authorizationHelper
		.getCurrentGroups();
		GroupGrantedAuthority ga;

		for (Iterator<GrantedAuthority> it = currentGroups.iterator(); it
		.hasNext();) {
			// Every group authority is cast directly, so the helper must return only
			// GroupGrantedAuthority instances or this line throws ClassCastException.
			ga = (GroupGrantedAuthority) it.next();
			groups.add(ga.getGroupName());
		}
		return groups;
	}

	/**
	 * Get the security context Privileges of the user performing the request.
	 * 
	 * @return List of Privileges.
	 */
	public List<String> getPrivileges() {
		List<String> privileges = new ArrayList<String>();
		Set<GrantedAuthority> currentPrivs = authorizationHelper
		.getCurrentPrivileges();
		Iterator<GrantedAuthority> iter = currentPrivs.iterator();
		while (iter.hasNext()) {
			GrantedAuthority authority = iter.next();
			privileges.add(authority.getAuthority());
		}
		return privileges;
	}

	/**
	 * Get the Privileges of the named user.
	 * 
	 * @return List of Privileges.
	 */
	public List<String> getPrivilegesForUser(String username) {
		List<String> privileges = new ArrayList<String>();
		// Unlike getPrivileges, this looks up an arbitrary principal through the assignment
		// service and keeps only Privilege authorities.
		Set<Authority> authorities = authorityAssignmentService
		.getAuthoritiesForPrincipal(new AuthorizationPrincipal(
				username));
		Iterator<Authority> iter = authorities.iterator();
		Privilege privilege = null;
		while (iter.hasNext()) {
			Authority authority = iter.next();
			if (authority instanceof Privilege) {
				privilege = (Privilege) authority;
				privileges.add(privilege.getAuthority());
			}
		}
		return privileges;
	}
}
