package com.ralnoro.workflow.engine.services.authorization;

import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.services.ServiceRequestException;

import java.util.List;

/**
 * Decides whether a user may carry out an operation on a process, from the roles of the
 * process's ACL.
 */
public interface AuthorizationService {

	/**
	 * The operations on a process that are checked against its ACL.
	 */
	enum WorkflowOperation {
		/**
		 * Constants are numbered by ordinal() in this order; appending new ones keeps the existing
		 * numbers.
		 */
		CLAIM, START, STOP, RELEASE, SUSPEND, RESUME, COMPLETE, REMOVE_NOTIFICATION, ADD_COMMENT,
		/**
		 * START and START_WORKFLOW are separate constants; each call passes just one operation.
		 */
		GET_COMMENTS, TRANSFER, DELEGATE, NOMINATE, START_WORKFLOW
	}

	/**
	 * @throws ServiceRequestException when the user may not carry out the operation
	 */
	void checkPermission(String user, WorkflowObjectId procId, WorkflowOperation operation)
			throws ServiceRequestException;

	/**
	 * @param processLocked whether the process is locked by another actor
	 * @return the roles that see a process in a work list
	 */
	List<String> getRolesForWorklList(boolean processLocked);

	/**
	 * @return the one role that locks and unlocks a process
	 */
	String getLockingRole();

	/**
	 * @param role a role name
	 * @return true when the role is known
	 */
	boolean isValidRole(String role);

	/**
	 * @return the roles of the current security context
	 */
	List<String> getSecurityContextRoles();

	/**
	 * @return the groups of the current security context
	 */
	List<String> getSecurityContextGroups();

	/**
	 * @param username the user
	 * @return the privileges of the user
	 */
	List<String> getPrivilegesForUser(String username);
}
