/*
 * Exposes roles and privileges to clients by converting DAO records into client objects, loading
 * display-name and description labeled entities and, for roles, their privileges. Writes stamp the
 * current security-context user onto the object before the DAO call, and role writes also keep
 * labeled entities and tags in step. Role reads and role or assignment changes report a RoleEvent
 * or RolePrivilegeAssignmentEvent through an optional dispatcher, after the DAO work they
 * describe. Every method that changes roles or role-privilege links is guarded by
 * PRIV_ADMINISTER_ROLE, while the privilege create, update and delete methods carry only audit
 * annotations.
 */
package com.ralnoro.svcs.authorization.impl;

import com.ralnoro.framework.annotation.services.Publishable;
import com.ralnoro.svcs.audit.aop.annotation.Auditable;
import com.ralnoro.svcs.audit.aop.annotation.Auditables;
import com.ralnoro.svcs.audit.client.AuditableAction;
import com.ralnoro.svcs.authorization.client.Authority;
import com.ralnoro.svcs.authorization.client.AuthorityAssignmentService;
import com.ralnoro.svcs.authorization.client.Privilege;
import com.ralnoro.svcs.authorization.client.PrivilegeService;
import com.ralnoro.svcs.authorization.client.Role;
import com.ralnoro.svcs.authorization.client.RoleService;
import com.ralnoro.svcs.authorization.dao.AuthorityData;
import com.ralnoro.svcs.authorization.dao.PrivilegeDao;
import com.ralnoro.svcs.authorization.dao.PrivilegeData;
import com.ralnoro.svcs.authorization.dao.RoleDao;
import com.ralnoro.svcs.authorization.dao.RoleData;
import com.ralnoro.svcs.authorization.events.AuthorizationEventDispatcher;
import com.ralnoro.svcs.authorization.events.client.AuthorizationEvent;
import com.ralnoro.svcs.authorization.events.client.RoleEvent;
import com.ralnoro.svcs.authorization.events.client.RolePrivilegeAssignmentEvent;
import com.ralnoro.svcs.authorization.impl.audit.AssignmentAuditEntryResolver;
import com.ralnoro.svcs.authorization.impl.audit.PrivilegeIdAuditEntryResolver;
import com.ralnoro.svcs.commons.ObjectIdentity;
import com.ralnoro.svcs.labeledentity.client.Label;
import com.ralnoro.svcs.labeledentity.client.LabeledEntity;
import com.ralnoro.svcs.labeledentity.client.LabeledEntityService;
import com.ralnoro.svcs.tag.client.TagService;

import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

/**
 * This class is the hierarchy and data service for sas roles and privileges.
 */
@Publishable
@Transactional
public class RoleAndPrivilegeServiceImpl implements RoleService, PrivilegeService {

	protected RoleDao roleDao;
	protected PrivilegeDao privilegeDao;
	protected LabeledEntityService labeledEntityService;
	protected TagService tagService;
	protected AuthorityAssignmentService authorityAssignmentService;
	/**
	 * Optional collaborator: when no dispatcher bean exists this stays null and dispatchEvent
	 * silently drops every event.
	 */
	protected AuthorizationEventDispatcher eventDispatcher;

	/**
	 * Not required, so the service can be wired in contexts without an event dispatcher.
	 */
	@Autowired(required = false)
	public void setEventDispatcher(AuthorizationEventDispatcher eventDispatcher) {
		this.eventDispatcher = eventDispatcher;
	}

	@Autowired
	public void setAuthorityAssignmentService(
			AuthorityAssignmentService authorityAssignmentService) {
		this.authorityAssignmentService = authorityAssignmentService;
	}

	@Autowired
	public void setRoleDao(RoleDao roleDao) {
		this.roleDao = roleDao;
	}

	@Autowired
	public void setPrivilegeDao(PrivilegeDao privilegeDao) {
		this.privilegeDao = privilegeDao;
	}

	@Autowired
	public void setLabeledEntityService(
			LabeledEntityService labeledEntityService) {
		this.labeledEntityService = labeledEntityService;
	}

	@Autowired
	public void setTagService(TagService tagService) {
		this.tagService = tagService;
	}

	/**
	 * Central gate for all events, so callers never need their own null check on the dispatcher.
	 */
	void dispatchEvent(AuthorizationEvent event) {
		if(eventDispatcher != null){
			eventDispatcher.dispatchEvent(event);
		}
	}
	
	/**
	 * Null input gives null output, which lets lookups by id or name pass a missing record
	 * straight through to the caller.
	 */
	Role getRoleFromRoleData(RoleData roleData) {
		if (roleData == null)
			return null;
		Role ret = RoleData.toRole(roleData);
		processRoleData(ret, roleData);
		return ret;
	}

	/**
	 * Replaces whatever privileges the role held with freshly converted ones from roleData, each
	 * with its own labels loaded; roleData.getPrivileges() must not be null.
	 */
	void processRoleData(Role role, RoleData roleData) {
		processAuthorityData(role, roleData);
		Set<PrivilegeData> privDatas = roleData.getPrivileges();
		HashSet<Privilege> privs = new HashSet<Privilege>(privDatas.size());
		for (PrivilegeData pd : privDatas) {
			Privilege priv = getPrivilegeFromPrivilegeData(pd);
			privs.add(priv);
		}
		role.setPrivileges(privs);
	}

	/**
	 * Loads a labeled entity only when the client object has none yet and the record holds an id,
	 * so an object that already carries labels keeps them; for the description an empty-string id
	 * is also skipped.
	 */
	void processAuthorityData(Authority auth, AuthorityData authData) {
		if (auth.getDisplayName() == null
				&& authData.getDisplayNameLeId() != null) {
			auth.setDisplayName(labeledEntityService
					.getLabeledEntity(authData.getDisplayNameLeId()));
		}
		if (auth.getDescription() == null
				&& authData.getDescriptionLeId() != null
				&& !"".equals(authData.getDescriptionLeId())) {
			auth.setDescription(labeledEntityService
					.getLabeledEntity(authData.getDescriptionLeId()));
		}
	}

	/**
	 * Same null passthrough as getRoleFromRoleData; privileges carry no nested privileges, so only
	 * the labels are filled in.
	 */
	Privilege getPrivilegeFromPrivilegeData(PrivilegeData privData) {
		if (null == privData)
			return null;
		Privilege ret = PrivilegeData.toPrivilege(privData);
		processAuthorityData(ret, privData);
		return ret;
	}

	@PreAuthorize("hasAuthority('PRIV_ADMINISTER_ROLE')")
	@Auditables({
		@Auditable(action = AuditableAction.CREATE, context = "Audit.Security.Authorization", objectIdentity = "#returnObject"),
		@Auditable(action = AuditableAction.ADD, context = "Audit.Security.Authorization", objectIdentity = "#returnObject", auditEntryResolver = AssignmentAuditEntryResolver.class)
	})
	public Role createRole(Role role) {
		Assert.notNull(role, "Role can't be null for create.");
		// Needs an authenticated security context, since getAuthentication() is dereferenced
		// directly.
		String currentUser = SecurityContextHolder.getContext().getAuthentication().getName();
		role.setCreatedBy(currentUser);
		role.setLastModifiedBy(currentUser);
		role.setLastModifiedDate(new Date());
		// Both dates come from the single getLastModifiedDate() value, so a new role's creation
		// and modification times are equal.
		role.setCreationDate(role.getLastModifiedDate());
		RoleData roleData = new RoleData(role);
		// The DAO returns the generated id; a null id aborts with a runtime exception, which rolls
		// back the surrounding transaction.
		role.setId(roleDao.createRole(roleData));
		if (role.getId() == null)
			throw new IllegalStateException(
					"Role creation did not return a new ID");

		// Built only after the id is set, so the labeled entities created below are owned by the
		// persisted role.
		ObjectIdentity oid = new ObjectIdentity(role);

		// missing labeled entities default to a label holding the role's authority name
		if (role.getDisplayName() == null) {
			Locale defaultLocale = Locale.getDefault();
			Label label = new Label(defaultLocale, role.getAuthority());
			LabeledEntity le = new LabeledEntity(defaultLocale, Arrays
					.asList(label), oid);
			le = labeledEntityService.createLabeledEntity(le);
			role.setDisplayName(le);
		} else if (role.getDisplayName().getId() == null) {
			LabeledEntity le = role.getDisplayName();
			le.setOwningObject(oid);
			le = labeledEntityService.createLabeledEntity(le);
			role.setDisplayName(le);
		}
		// Like the display name, a missing description defaults to a label holding the authority
		// name in the JVM default locale.
		if (role.getDescription() == null) {
			Locale defaultLocale = Locale.getDefault();
			Label label = new Label(defaultLocale, role.getAuthority());
			LabeledEntity le = new LabeledEntity(defaultLocale, Arrays
					.asList(label), new ObjectIdentity(role));
			le = labeledEntityService.createLabeledEntity(le);
			role.setDescription(le);
		} else if (role.getDescription().getId() == null) {
			LabeledEntity le = role.getDescription();
			le.setOwningObject(new ObjectIdentity(role));
			role.setDescription(labeledEntityService.createLabeledEntity(le));
		}
		// Second write to the role row, needed because the labeled entity ids only exist after the
		// role itself was created.
		roleDao.updateRoleLabeledEntities(new RoleData(role));
		tagService.addTags(oid, role.getTags());
		dispatchEvent( new RoleEvent(role.getId(), RoleEvent.EventType.CREATED)  );
		// Returns a fresh read rather than the input object, so the caller gets stored values and
		// loaded tags; this read also dispatches a READ event after the CREATED one.
		return getRoleById(role.getId());
	}

	@Transactional(readOnly = true)
	@Auditable(action = AuditableAction.READ, context = "Audit.Security.Authorization", objectId = "#id", objectType = "'Role'")
	public Role getRoleById(String id) {
		RoleData roleData = roleDao.getRoleById(id);
		Role role = getRoleFromRoleData(roleData);
		if(null != role){
			role.setTags(tagService.getTagsForObject(new ObjectIdentity(role)));
			dispatchEvent(new RoleEvent(role.getId(), RoleEvent.EventType.READ));
		}
		return role;
	}

	@PreAuthorize("hasAuthority('PRIV_ADMINISTER_ROLE')")
	@Auditables({
		@Auditable(action = AuditableAction.UPDATE, context = "Audit.Security.Authorization", objectIdentity = "#role"),
		@Auditable(action = AuditableAction.ADD, context = "Audit.Security.Authorization", objectIdentity = "#role", auditEntryResolver = AssignmentAuditEntryResolver.class)
	})
	public void updateRole(Role role) {
		Assert.notNull(role, "Role can't be null for update.");
		String currentUser = SecurityContextHolder.getContext().getAuthentication().getName();
		role.setLastModifiedBy(currentUser);
		role.setLastModifiedDate(new Date());
		// The record is built from the caller's role, so the privileges written are exactly those
		// the caller supplied.
		RoleData roleData = new RoleData(role);
		roleDao.updateRole(roleData);
		// Refreshes labels and privileges on the caller's object so it matches what was just
		// written.
		processRoleData(role, roleData);
		// remove tags no longer present and add the new ones
		ObjectIdentity oid = new ObjectIdentity(role);
		// Only the difference is sent to the tag service; e.g. stored {a,b} and new {b,c} give
		// remove {a} and add {c}, with {b} untouched, and role.getTags() must not be null.
		Set<String> oldTags = tagService.getTagsForObject(oid);
		Set<String> tagsToRemove = new HashSet<String>( oldTags );
		tagsToRemove.removeAll(role.getTags());
		Set<String> tagsToAdd = new HashSet<String>( role.getTags() );
		tagsToAdd.removeAll(oldTags);
		if( tagsToRemove.size() > 0 ){
			tagService.removeTags(oid, tagsToRemove);
		}
		if( tagsToAdd.size() > 0 ){
			tagService.addTags(oid, tagsToAdd);
		}
		dispatchEvent( new RoleEvent(role.getId(), RoleEvent.EventType.UPDATED ) );
	}

	@PreAuthorize("hasAuthority('PRIV_ADMINISTER_ROLE')")
	@Auditable(action = AuditableAction.DELETE, context = "Audit.Security.Authorization", objectIdentity = "#role")
	public void deleteRole(Role role) {
		// Order matters: principals lose the role first, then privilege links are read, removed
		// and reported, then tags, the row and the DELETED event.
		ObjectIdentity oid = new ObjectIdentity(role);
		authorityAssignmentService.revokeRoleFromAllPrincipals(role);
		// Ids are collected before the links are removed, because afterwards the DAO could no
		// longer report them for the UNASSIGNED event.
		Set<PrivilegeData> affectedPrivileges = privilegeDao.getPrivilegesForRole(role.getId());
		Set<String> affectedPrivilegeIds = new LinkedHashSet<String>(affectedPrivileges.size());
		for( PrivilegeData priv : affectedPrivileges ){
			affectedPrivilegeIds.add(priv.getId());
		}
		int affectedPrivCount = roleDao.removeAllPrivileges(role.getId());
		// A mismatch throws IllegalArgumentException, rolling back the revocations and link
		// removal done so far.
		Assert.isTrue(affectedPrivCount == affectedPrivilegeIds.size(), "Affected privilege count did not match expected affected privilege count");
		dispatchEvent( new RolePrivilegeAssignmentEvent(role.getId(), affectedPrivilegeIds, RolePrivilegeAssignmentEvent.EventType.UNASSIGNED ) );
		// Remove the tags of this role
		tagService.removeTags(oid, role.getTags());
		roleDao
				.deleteRoleById(role.getId());
		dispatchEvent( new RoleEvent(role.getId(), RoleEvent.EventType.DELETED) );
	}

	@PreAuthorize("hasAuthority('PRIV_ADMINISTER_ROLE')")
	@Auditable(action = AuditableAction.DELETE, context = "Audit.Security.Authorization", objectId = "#id", objectType = "'Role'")
	public void deleteRoleById(String id) {
		// The role is converted from the raw record, so its labels, privileges and tags are not
		// loaded before deletion.
		deleteRole(RoleData.toRole(roleDao.getRoleById(id)));
	}

	@Auditable(action = AuditableAction.CREATE, context = "Audit.Security.Authorization", objectIdentity = "#returnObject")
	public Privilege createPrivilege(Privilege privilege) {
		Assert.notNull(privilege, "Privilege can't be null for create.");
		String currentUser = SecurityContextHolder.getContext().getAuthentication().getName();
		privilege.setCreatedBy(currentUser);
		privilege.setLastModifiedBy(currentUser);
		PrivilegeData privData = new PrivilegeData(privilege);
		privilege.setId(privilegeDao.createPrivilege(privData));
		return privilege;
	}

	@Override
	@Transactional(readOnly = true)
	@Auditable(action = AuditableAction.READ, context = "Audit.Security.Authorization", objectId = "#id", objectType = "'Privilege'")
	public Privilege getPrivilegeById(String id) {
		PrivilegeData privData = privilegeDao.getPrivilegeById(id);
		return getPrivilegeFromPrivilegeData(privData);
	}

	@Auditable(action = AuditableAction.UPDATE, context = "Audit.Security.Authorization", objectIdentity = "#privilege")
	public void updatePrivilege(Privilege privilege) {
		Assert.notNull(privilege, "Privilege can't be null for update.");
		String currentUser = SecurityContextHolder.getContext().getAuthentication().getName();
		// Only the modifier is stamped; no modification date is set here.
		privilege.setLastModifiedBy(currentUser);
		PrivilegeData privData = new PrivilegeData(privilege);
		privilegeDao.updatePrivilege(privData);
	}

	@Auditable(action = AuditableAction.DELETE, context = "Audit.Security.Authorization", objectIdentity = "#privilege")
	public void deletePrivilege(Privilege privilege) {
		// Deletes by id alone; labeled entities, tags and role links are not touched here.
		privilegeDao.deletePrivilege(privilege.getId());
	}

	@Auditable(action = AuditableAction.DELETE, context = "Audit.Security.Authorization", objectId = "#id", objectType = "'Privilege'")
	public void deletePrivilegeById(String id) {
		privilegeDao.deletePrivilege(id);
	}

	@Transactional(readOnly = true)
	@Auditable(action = AuditableAction.READ, context = "Audit.Security.Authorization", objectIdentity = "#returnObject")
	public Set<Role> getAllRoles() {
		Set<RoleData> allRoleDatas = roleDao.getAllRoles();
		return getRolesFromRoleDatasAndDispatchEvent(allRoleDatas);
	}

	@Transactional(readOnly = true)
	@Auditable(action = AuditableAction.READ, context = "Audit.Security.Authorization", objectIdentity = "#returnObject")
	public Set<Role> getRolesWithAllPrivileges(
			Collection<String> privilegeNames) {
		Set<RoleData> roleDatas = roleDao.findRolesWithAllPrivileges(privilegeNames);
		return getRolesFromRoleDatasAndDispatchEvent(roleDatas);
	}

	/**
	 * Sends one READ event listing all ids instead of one per role; tags are not loaded, unlike
	 * getRoleById, and every element of roleDatas must be non-null.
	 */
	private Set<Role> getRolesFromRoleDatasAndDispatchEvent(Set<RoleData> roleDatas) {
		Set<Role> ret = new HashSet<Role>(roleDatas.size());
		Set<String> roleIds = new HashSet<String>(roleDatas.size() );
		for (RoleData roleData : roleDatas) {
			Role role = getRoleFromRoleData(roleData);
			roleIds.add(role.getId());
			ret.add(role);
		}
		// Dispatched even when the set is empty, with an empty id set.
		dispatchEvent(new RoleEvent(roleIds, RoleEvent.EventType.READ));
		return ret;
	}

	@Transactional(readOnly = true)
	@Auditable(action = AuditableAction.READ, context = "Audit.Security.Authorization", objectIdentity = "#returnObject")
	public Set<Role> searchRoles(String containsString) {
		Set<RoleData> roleDatas = roleDao.searchRoleWithString(containsString);
		return getRolesFromRoleDatasAndDispatchEvent(roleDatas);
	}

	@Transactional(readOnly = true)
	@Auditable(action = AuditableAction.READ, context = "Audit.Security.Authorization", objectIdentity = "#returnObject")
	public Set<Privilege> getAllPrivileges() {
		// Privileges produce no read events, unlike roles.
		Set<PrivilegeData> privDatas = privilegeDao.getAllPrivileges();
		Set<Privilege> ret = new HashSet<Privilege>(privDatas.size());
		for (PrivilegeData pd : privDatas) {
			Privilege p = getPrivilegeFromPrivilegeData(pd);
			ret.add(p);
		}
		return ret;
	}

	@PreAuthorize("hasAuthority('PRIV_ADMINISTER_ROLE')")
	@Auditable(action = AuditableAction.REMOVE, context = "Audit.Security.Authorization", objectId = "#roleId", objectType = "'Role'", auditEntryResolver = PrivilegeIdAuditEntryResolver.class)
	public void removePrivilege(String roleId, String privilegeId) {
		roleDao.removePrivilege(roleId, privilegeId);
		// The event names only the single privilege id.
		dispatchEvent( new RolePrivilegeAssignmentEvent(roleId, privilegeId, RolePrivilegeAssignmentEvent.EventType.UNASSIGNED) );
	}

	@Transactional(readOnly = true)
	@Auditable(action = AuditableAction.READ, context = "Audit.Security.Authorization", objectIdentity = "#returnObject")
	public Role getRoleByName(String name) {
		// Unlike getRoleById, tags are not loaded for a role found by name.
		Role role = getRoleFromRoleData(roleDao.getRoleByName(name));
		if(null != role){
			dispatchEvent(new RoleEvent(role.getId(), RoleEvent.EventType.READ));
		}
		return role;
	}

	@Transactional(readOnly = true)
	@Auditable(action = AuditableAction.READ, context = "Audit.Security.Authorization", objectIdentity = "#returnObject")
	public Privilege getPrivilegeByName(String name) {
		return getPrivilegeFromPrivilegeData(privilegeDao.getPrivilegeByName(name));
	}

	@PreAuthorize("hasAuthority('PRIV_ADMINISTER_ROLE')")
	@Auditable(action = AuditableAction.CREATE, context = "Audit.Security.Authorization", objectIdentity = "#returnObject")
	public Role createRole(String roleName, String displayName,
			String description, Locale locale) {
		// Passing null privileges leaves the new role with whatever privileges its constructor
		// gives.
		return createRole(roleName, null, displayName, description, locale);
	}

	@PreAuthorize("hasAuthority('PRIV_ADMINISTER_ROLE')")
	@Auditable(action = AuditableAction.CREATE, context = "Audit.Security.Authorization", objectIdentity = "#returnObject")
	public Role createRole(String roleName, Set<Privilege> privileges,
			String displayName, String description, Locale locale) {
		// Both labeled entities are built without ids or owner, so createRole(Role) persists them
		// and attaches them to the new role.
		Role role = new Role(roleName);
		Label nameLabel = new Label(locale, displayName);
		LabeledEntity nameLe = new LabeledEntity(locale, Arrays.asList(nameLabel));
		Label descriptionLabel = new Label(locale, description);
		LabeledEntity descLe = new LabeledEntity(locale, Arrays
				.asList(descriptionLabel));
		role.setDisplayName(nameLe);
		role.setDescription(descLe);
		if (null != privileges)
			role.setPrivileges(privileges);
		return createRole(role);
	}

	@PreAuthorize("hasAuthority('PRIV_ADMINISTER_ROLE')")
	@Auditables({
		@Auditable(action = AuditableAction.CREATE, context = "Audit.Security.Authorization", objectIdentity = "#returnObject"),
		@Auditable(action = AuditableAction.ADD, context = "Audit.Security.Authorization", objectIdentity = "#returnObject", auditEntryResolver = AssignmentAuditEntryResolver.class)
	})
	public Set<Role> createRoles(Set<Role> roles) {
		// Each role goes through the full single-role path, so each one gets its own labels, tags
		// and events; the result holds the re-read roles.
		HashSet<Role> ret = new HashSet<Role>(roles.size());
		for (Role role : roles) {
			ret.add(createRole(role));
		}
		return ret;
	}

	@PreAuthorize("hasAuthority('PRIV_ADMINISTER_ROLE')")
	@Auditable(action = AuditableAction.ADD, context = "Audit.Security.Authorization", objectId = "#roleId", objectType = "200")
	public void addPrivilegeToRole(String roleId, String privilegeId) {
		roleDao.addAuthorityToRole(roleId, privilegeId);
		dispatchEvent( new RolePrivilegeAssignmentEvent(roleId, privilegeId, RolePrivilegeAssignmentEvent.EventType.ASSIGNED) );
	}

	@PreAuthorize("hasAuthority('PRIV_ADMINISTER_ROLE')")
	@Auditable(action = AuditableAction.ADD, context = "Audit.Security.Authorization", objectId = "#roleId", objectType = "200")
	public void addPrivilegesToRole(String roleId, Set<String> privilegeIds){
		// One DAO call and one event cover the whole set of ids.
		roleDao.addAuthoritiesToRole(roleId, privilegeIds);
		dispatchEvent( new RolePrivilegeAssignmentEvent(roleId, privilegeIds, RolePrivilegeAssignmentEvent.EventType.ASSIGNED) );
	}

	@Transactional(readOnly = true)
	@Auditable(action = AuditableAction.READ, context = "Audit.Security.Authorization", objectIdentity = "#returnObject")
	public Set<Privilege> getPrivileges(Set<String> ids) {
		Set<PrivilegeData> pds = privilegeDao.getPrivileges(ids);
		HashSet<Privilege> ret = new HashSet<Privilege>(pds.size());
		for (PrivilegeData pd : pds) {
			ret.add(getPrivilegeFromPrivilegeData(pd));
		}
		return ret;
	}

	/**
	 * Returns every role reachable through child links; seen guards against cycles, since a role
	 * already in seen contributes no children. Example with A child of itself via B (A to B, B to
	 * A): the call for A adds A and finds {B}; B adds B and finds {A}; the second call for A sees
	 * A already in seen and returns empty; so B returns {A} and A returns {B, A}, which includes
	 * the start role.
	 */
	protected Set<String> getAllDescendants(String roleId, Set<String> seen) {
		Set<String> descendants = new HashSet<String>();
		if (seen.add(roleId)) {
			descendants.addAll(this.roleDao.getChildRoleIDs(roleId));
		}

		Set<String> toAdd = new HashSet<String>();
		for (String descendantId : descendants) {
			toAdd.addAll(this.getAllDescendants(descendantId, seen));
		}
		descendants.addAll(toAdd);
		return descendants;
	}
	
	@PreAuthorize("hasAuthority('PRIV_ADMINISTER_ROLE')")
	@Auditable(action = AuditableAction.REMOVE, context = "Audit.Security.Authorization", objectId = "#roleId", objectType = "'Role'")
	public void removePrivileges(String roleId, Collection<String> privilegeIds) {
		// Each id is removed by a separate DAO call and dispatches its own UNASSIGNED event.
		for (String privilegeId : privilegeIds) {
			removePrivilege(roleId, privilegeId);
		}
	}

	@Transactional(readOnly=true)
	public Set<Privilege> getPrivilegesByNames(Collection<String> names) {
		// A name with no privilege contributes null, and several unknown names collapse into a
		// single null entry since the result is a set.
		Set<Privilege> privs = new HashSet<Privilege>(names.size());
		for (String name : names){
			privs.add(getPrivilegeByName(name));
		}
		return privs;
	}

}
