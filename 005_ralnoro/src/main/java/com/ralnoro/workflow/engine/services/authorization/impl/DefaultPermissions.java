package com.ralnoro.workflow.engine.services.authorization.impl;

import com.ralnoro.workflow.engine.services.authorization.AuthorizationService.WorkflowOperation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A set of constants including default role/permissions.
 */
public final class DefaultPermissions {

	/**
	 * This attribute will be used to hold the default permissions for an
	 * authorization service.
	 */
	static Map<WorkflowOperation, List<String>> permissions = new HashMap<WorkflowOperation, List<String>>();
	static {
		List<String> roles = new ArrayList<String>();
		roles.add("PotentialOwner");
		roles.add("BusinessAdministrator");
		// Each operation gets its own list, but callers receive that list itself, so any change to
		// it changes the permission table for every later check.
		permissions.put(WorkflowOperation.CLAIM, roles);
		roles = new ArrayList<String>();
		// checkPermission tries roles in list order and returns on the first match, so the order
		// affects only which role grants access, not the result.
		roles.add("ActualOwner");
		roles.add("PotentialOwner");
		roles.add("TaskInitiator");
		permissions.put(WorkflowOperation.START, roles);
		roles = new ArrayList<String>();
		roles.add("ActualOwner");
		roles.add("BusinessAdministrator");
		permissions.put(WorkflowOperation.STOP, roles);
		roles = new ArrayList<String>();
		roles.add("ActualOwner");
		roles.add("BusinessAdministrator");
		permissions.put(WorkflowOperation.RELEASE, roles);
		roles = new ArrayList<String>();
		roles.add("ActualOwner");
		roles.add("BusinessAdministrator");
		roles.add("PotentialOwner");
		permissions.put(WorkflowOperation.SUSPEND, roles);
		roles = new ArrayList<String>();
		roles.add("ActualOwner");
		roles.add("BusinessAdministrator");
		roles.add("PotentialOwner");
		permissions.put(WorkflowOperation.RESUME, roles);
		roles = new ArrayList<String>();
		roles.add("ActualOwner");
		// Only the actual owner may complete, which also means a locked process can still be
		// completed by its owner.
		permissions.put(WorkflowOperation.COMPLETE, roles);
		roles = new ArrayList<String>();
		roles.add("NotificationRecipient");
		permissions.put(WorkflowOperation.REMOVE_NOTIFICATION, roles);
		roles = new ArrayList<String>();
		roles.add("ActualOwner");
		roles.add("BusinessAdministrator");
		roles.add("PotentialOwner");
		permissions.put(WorkflowOperation.ADD_COMMENT, roles);
		roles = new ArrayList<String>();
		roles.add("ActualOwner");
		roles.add("BusinessAdministrator");
		roles.add("PotentialOwner");
		permissions.put(WorkflowOperation.GET_COMMENTS, roles);
		roles = new ArrayList<String>();
		roles.add("ActualOwner");
		roles.add("BusinessAdministrator");
		roles.add("PotentialOwner");
		permissions.put(WorkflowOperation.TRANSFER, roles);
		roles = new ArrayList<String>();
		roles.add("ActualOwner");
		roles.add("BusinessAdministrator");
		roles.add("PotentialOwner");
		permissions.put(WorkflowOperation.DELEGATE, roles);
		roles = new ArrayList<String>();
		roles.add("BusinessAdministrator");
		// Only BusinessAdministrator may nominate; on a locked process this role is still
		// considered.
		permissions.put(WorkflowOperation.NOMINATE, roles);
		roles = new ArrayList<String>();
		roles.add("TaskInitiator");
		roles.add("ActualOwner");
		roles.add("PotentialOwner");
		permissions.put(WorkflowOperation.START_WORKFLOW, roles);
	}

	/**
	 * Constructor.
	 */
	private DefaultPermissions() {
	}

	/**
	 * Helper method for role to well known permission mapping.
	 * 
	 * @param permission
	 *            The permission to lookup roles for.
	 * @return Roles List for the requested permission.
	 */
	public static List<String> getRolesForPermission(
			WorkflowOperation permission) {
		// Returns null for an operation that has no entry in the table.
		return permissions.get(permission);
	}

	/**
	 * Helper method for determining possible worklist roles based on bo
	 * entities.
	 * 
	 * @param processLocked
	 *            as boolean.
	 * @return roles List.
	 */
	public static List<String> getRolesForWorklList(boolean processLocked) {
		List<String> roles = new ArrayList<String>();
		// A locked process appears only in its actual owner's work list, which matches
		// getLockingRole below.
		if (processLocked) {
			roles.add("ActualOwner");
		} else {
			roles.add("ActualOwner");
			roles.add("BusinessAdministrator");
			roles.add("PotentialOwner");
		}
		return roles;
	}

	/**
	 * Only one role can lock/unlock the process.
	 * 
	 * 
	 * @return The role that locks the process:
	 *         <ul>
	 *         <li>ActualOwner
	 *         </ul>
	 */
	public static String getLockingRole() {
		return "ActualOwner";
	}

}
