/*
 * Implements the workflow task operations: claiming and releasing a task lock, staged delegation
 * and transfer, performing, starting and stopping tasks, ACL participant management, comments,
 * attribute updates and data object creation. Most changing methods read the caller from
 * authenticationService and check a permission through authorizationService. They then call
 * processDAO.lockRootTaskForUpdate before loading the Process, so each read-modify-save of the
 * process and its ACL runs under a pessimistic lock on the task's root. A lock on a task is
 * modelled as a user ACE carrying the locking role, together with the process's locked flag.
 * Delegation and transfer progress is held in a special Status linked into the process's statuses
 * and current statuses: its label records the stage and its attributes record both parties, and
 * perform refuses to run while a request is still pending.
 */
package com.ralnoro.workflow.framework.impl;

import com.ralnoro.framework.annotation.services.Publishable;
import com.ralnoro.svcs.comments.client.Comment;
import com.ralnoro.workflow.engine.InternalWorkflowEvent;
import com.ralnoro.workflow.engine.LabelPath;
import com.ralnoro.workflow.engine.LabelPathFormatException;
import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.WorkflowObjects;
import com.ralnoro.workflow.engine.client.QueryCriteria;
import com.ralnoro.workflow.engine.mediation.ACE;
import com.ralnoro.workflow.engine.mediation.ACL;
import com.ralnoro.workflow.engine.mediation.Operand;
import com.ralnoro.workflow.engine.mediation.Process;
import com.ralnoro.workflow.engine.mediation.ProcessMediationObject;
import com.ralnoro.workflow.engine.mediation.Status;
import com.ralnoro.workflow.engine.mediation.TimerSpec;
import com.ralnoro.workflow.engine.services.ServiceRequestException;
import com.ralnoro.workflow.engine.services.authorization.AuthorizationService;
import com.ralnoro.workflow.engine.services.policy.PolicyException;
import com.ralnoro.workflow.engine.services.timer.TimerService;
import com.ralnoro.workflow.framework.client.DataFormatException;
import com.ralnoro.workflow.framework.client.DataObject;
import com.ralnoro.workflow.framework.client.Participant;
import com.ralnoro.workflow.framework.client.Task;
import com.ralnoro.workflow.framework.client.TaskDataMap;
import com.ralnoro.workflow.framework.client.TaskInfo;
import com.ralnoro.workflow.framework.client.Transition;
import com.ralnoro.workflow.framework.client.WorkflowServiceException;
import com.ralnoro.workflow.framework.client.WorkflowTaskService;
import com.ralnoro.workflow.framework.client.impl.TaskDataObject;
import com.ralnoro.workflow.framework.client.impl.TransitionObject;
import com.ralnoro.workflow.util.UniqueId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * Implementation for Task Services.
 * Provides a default implementation for following:
 * 	- perform task
 * 	- claim, release task
 * 	- delegate, request transfer of a task
 * 	- add, reply, retrieve comments for a task
 * 	- Setting attributes for tasks
 *
 */
@Publishable
public class WorkflowTaskServiceImpl extends WorkflowServiceCommonImpl implements WorkflowTaskService {
	/**
	 * Used only for the warnings in claim and release about a lock that is already held or absent.
	 */
	protected Logger logger = Logger.getLogger(WorkflowTaskServiceImpl.class);



	/**
	 * Built into messages as DELEGATE_STATUS_SHOULD_BE_MSG + label + FOR_THIS_COMMAND_MSG, e.g.
	 * "Delegate Status should be _Delegate Requested for this command".
	 */
	private static final String DELEGATE_STATUS_SHOULD_BE_MSG = "Delegate Status should be ";
	private static final String FOR_THIS_COMMAND_MSG = " for this command";
	/**
	 * Used by isRoleAssigned. PARTICIPANTS_CANNOT_BE_NULL_MSG is used by
	 * checkTaskIdParticipantsForNull, and TASK_ID_CANNOT_BE_NULL_MSG by both, always with code
	 * 404.
	 */
	private static final String ROLE_CANNOT_BE_NULL_MSG = "role cannot be null.";
	private static final String PARTICIPANTS_CANNOT_BE_NULL_MSG = "participants cannot be null.";
	private static final String TASK_ID_CANNOT_BE_NULL_MSG = "taskId cannot be null.";

	/**
	 * Used only by delete, to remove timers that were started by the processes under a
	 * non-definition root.
	 */
	private TimerService timerService;
	/**
	 * Setter injection, so the field is null until the container calls this setter.
	 */
	@Autowired
	public void setTimerService(TimerService timerService) {
		this.timerService = timerService;
	}

	/**
	 * Locks the task for the calling user. After the CLAIM permission check and under the root
	 * lock, it drops every ACE holding the locking role, adds a user ACE for the caller and sets
	 * the locked flag. A repeat claim by the current holder returns without saving, and a lock
	 * held by anyone else raises 416.
	 */
	@Override
	public void claim(String taskId) {

		String user = authenticationService.getUserId();
		WorkflowObjectId taskWoid = new WorkflowObjectId(taskId);

		// The result is not used, so a denial can only stop the claim by throwing here. The check
		// runs before the root lock is taken and before the process is read.
		authorizationService.checkPermission(user, taskWoid, AuthorizationService.WorkflowOperation.CLAIM);

		// The authorization service decides which role name marks the lock holder. The same role
		// is removed and re-added by release, delegate and transfer.
		String lockRole = authorizationService.getLockingRole();

		//Lock the process being claimed for update
		processDAO.lockRootTaskForUpdate(taskId);

		// Read after the root lock is taken, so the locked checks and the ACL change below work on
		// the same state.
		Process process = processDAO.findById(taskId);

		// The ACL is changed in place and only processDAO.save(process) follows, so the changes
		// are stored through the process.
		ACL acl = process.getACL();

		// 3 = user ACE
		ACE ace = new ACE(ACE.USER_TYPE, user, lockRole);

		//checking if the same user has the task locked already
		//if he does, just return
		if(acl.hasACE(ace) && process.isLocked()) {
			// Both the caller's lock ACE and the locked flag must be present. A matching ACE on an
			// unlocked process falls through and is replaced below.
			logger.warn("Task is already locked by same user. It need not be claimed again.");
			return;
		}

		//if any other user has the task locked, throw back an exception
		if (process.isLocked()) {
			// Reached when the process is locked but the caller holds no lock ACE, e.g. user A
			// holds the lock and B claims. B gets 416 and nothing is saved.
			logger.warn("Task is already locked by another user.");
			throw new ServiceRequestException(416, "Process is already locked");
		}


		// add new ACE
		acl.removeRole(lockRole);
		// Removing the role first means a stale lock ACE left on an unlocked process does not stay
		// beside the caller's new one.
		acl.add(ace);
		process.setLocked(true);
		processDAO.save(process);
	}

	/**
	 * Clears the lock whichever user holds it: the RELEASE permission check is the only gate. An
	 * unlocked process returns without saving.
	 */
	@Override
	public void release(String taskId) {

		String user = authenticationService.getUserId();
		WorkflowObjectId taskWoid = new WorkflowObjectId(taskId);

		authorizationService.checkPermission(user, taskWoid, AuthorizationService.WorkflowOperation.RELEASE);


		String lockRole = authorizationService.getLockingRole();

		//Lock the process being released for update
		processDAO.lockRootTaskForUpdate(taskId);

		Process process = processDAO.findById(taskId);

		// if not locked, there is nothing to release
		if(!process.isLocked()) {
			logger.warn("Task is not locked. No release needed.");
			return;
		}

		ACL acl = process.getACL();
		// The role and the flag are cleared together because claim treats a task as free only when
		// the flag is false.
		acl.removeRole(lockRole);
		process.setLocked(false);
		processDAO.save(process);
	}

	/**
	 * Moves a delegation through stages kept as the label of one delegate Status on the process.
	 * REQUEST creates it as _Delegate Requested and gives the lock to the delegatee. ACCEPT by the
	 * delegatee relabels it _Delegate Accepted. DECLINE by the delegatee relabels it _Delegate
	 * Declined and locks the task to the delegator. ACKNOWLEDGE by the delegator deletes a
	 * declined status. REVIEW_ACCEPT and REVIEW_REJECT, by the delegator, act on a _Delegate
	 * Review status.
	 */
	@Override
	public void delegate(String taskId, Participant targetParticipant, DelegateAction action) throws WorkflowServiceException {

		// Only REQUEST needs a target, and it must be a USER. The other actions take both parties
		// from the stored status, so targetParticipant may be null for them.
		if (WorkflowTaskService.DelegateAction.REQUEST == action && ( null == targetParticipant || !Participant.ParticipantType.USER.equals(targetParticipant.getType()) ) ) {
			throw new WorkflowServiceException(404, "Delegation is supported only on User types");
		}

		WorkflowObjectId taskWoid = new WorkflowObjectId(taskId);
		// Null when no participant is given. Only REQUEST reads it.
		String targetUser = null != targetParticipant? targetParticipant.getName() : null;

		// 1) Check if user has permission to delegate
		String user = authenticationService.getUserId();
		// The DELEGATE permission is required for every action, including accept and decline by
		// the delegatee.
		authorizationService.checkPermission(user, taskWoid, AuthorizationService.WorkflowOperation.DELEGATE);
		//Lock the process being delegated
		processDAO.lockRootTaskForUpdate(taskId);

		Process process = processDAO.findById(taskId);
		// Only current statuses are searched, not the process's full status list.
		Set<Status> currentStatuses  = statusDAO.findByIds(process.getCurrentStatuses());

		// getDelegateStatus returns the first match in set iteration order. REQUEST throws 421
		// whenever one is already current, which stops this method from adding a second one.
		Status delegateStatus = getDelegateStatus(currentStatuses);
		// Every action except REQUEST reads fields of the existing status. A missing status
		// therefore ends here with 422, before the switch uses it.
		if (null == delegateStatus && WorkflowTaskService.DelegateAction.REQUEST != action) {
			throw new ServiceRequestException(422, "No delegation status exists for " + taskWoid);
		}
		// A role name, not a user: each stage below removes every ACE with this role and adds a
		// single user ACE for the party who should hold the task.
		String lockingRole = authorizationService.getLockingRole();

		String delegator;
		String delegatee;
		switch(action) {

		case REQUEST:

			delegator = user;
			delegatee = targetUser;
			if (null != delegateStatus) {
				String alreadyDelegator = delegateStatus.getAttribute("_SAS_WF_DELEGATOR");
				// A delegation in any stage, including Accepted, Declined, Review or Review
				// Rejected, blocks a new request with 421.
				throw new ServiceRequestException(421,
						"Delegation has aready been initiated by "+delegateStatus.getAttribute("_SAS_WF_DELEGATOR") +
						" for " +taskWoid );
			}
			// The new status is saved first, and its id is then added to both the statuses and the
			// current statuses. perform and getDelegateStatus look only at current statuses.
			delegateStatus = new Status();
			delegateStatus.setLabel("_Delegate Requested");
			delegateStatus.setProcess(new WorkflowObjectId(process.getId()));
			delegateStatus.putAttribute("_SAS_WF_DELEGATOR", delegator);
			delegateStatus.putAttribute("_SAS_WF_DELEGATEE", delegatee);
			statusDAO.save(delegateStatus);

			// remove existing locks
			ACL acl = process.getACL();
			// Whoever held the lock, possibly the delegator, loses it. The delegatee is locked in
			// before accepting, while perform stays blocked as long as the label is Requested.
			acl.removeRole(lockingRole);
			// set acl to delegatee (lock)

			ACE ace = new ACE(ACE.USER_TYPE, delegatee, lockingRole);
			acl.add(ace);
			process.setLocked(true);
			process.addStatus(new WorkflowObjectId(delegateStatus.getId()));
			process.addCurrentStatus(new WorkflowObjectId(delegateStatus.getId()));
			processDAO.save(process);

			break;
		case ACCEPT:

			// Only the recorded delegatee may accept. The ACL is left alone because REQUEST
			// already gave the delegatee the lock.
			delegator = delegateStatus.getAttribute("_SAS_WF_DELEGATOR");
			delegatee = delegateStatus.getAttribute("_SAS_WF_DELEGATEE");
			//logged in user is not the delegatee
			if ( !user.equals(delegatee) )
				throw new ServiceRequestException(422, "The logged in user is not delegatee");
			//Current delegate status must be Requested
			if (delegateStatus.getLabel().equals("_Delegate Requested")) {
				// The status stays current under its new label. perform no longer blocks on it,
				// but a later REQUEST still finds it and gets 421.
				delegateStatus.setLabel("_Delegate Accepted");
				statusDAO.save(delegateStatus);


			} else
				throw new ServiceRequestException(422, DELEGATE_STATUS_SHOULD_BE_MSG+"_Delegate Requested"+FOR_THIS_COMMAND_MSG);

			break;
		case DECLINE:

			// Declining relabels the status instead of deleting it, so the delegator must
			// ACKNOWLEDGE to clear it. The lock goes back to the delegator, and the locked flag
			// stays as REQUEST set it.
			delegator = delegateStatus.getAttribute("_SAS_WF_DELEGATOR");

			delegatee = delegateStatus.getAttribute("_SAS_WF_DELEGATEE");
			//logged in user is not the delegatee
			if ( !user.equals(delegatee) )
				throw new ServiceRequestException(422, "The logged in user is not transferee");
			//Current delegate status must be Requested
			if (delegateStatus.getLabel().equals("_Delegate Requested")) {
				delegateStatus.setLabel("_Delegate Declined");
				statusDAO.save(delegateStatus);
				// remove all existing locks
				acl = process.getACL();
				// Example: delegator A, delegatee B. REQUEST left a lock ACE for B. Here that ACE
				// is dropped and one for A is added.
				acl.removeRole(lockingRole);
				// set acl to delegator (lock)
				ace = new ACE(ACE.USER_TYPE, delegator, lockingRole);
				acl.add(ace);
				processDAO.save(process);

			} else
				throw new ServiceRequestException(422, DELEGATE_STATUS_SHOULD_BE_MSG+"_Delegate Requested"+FOR_THIS_COMMAND_MSG);


			break;

		case ACKNOWLEDGE:

			// Only the delegator may acknowledge, and only a declined status. The id is removed
			// from both lists, the process is saved, and then the Status row is deleted. The ACL
			// keeps the delegator lock that DECLINE set.
			delegator = delegateStatus.getAttribute("_SAS_WF_DELEGATOR");

			delegatee = delegateStatus.getAttribute("_SAS_WF_DELEGATEE");
			//logged in user is not the delegator
			if ( !user.equals(delegator) )
				throw new ServiceRequestException(422, "The logged in user is not delegator");
			//Current delegate status must be Declined
			if (delegateStatus.getLabel().equals("_Delegate Declined")) {
				process.removeStatus(new WorkflowObjectId(delegateStatus.getId()));
				process.getCurrentStatuses().remove(new WorkflowObjectId(delegateStatus.getId()));

				processDAO.save(process);
				statusDAO.delete(delegateStatus.getId());



			} else
				throw new ServiceRequestException(422, DELEGATE_STATUS_SHOULD_BE_MSG+"_Delegate Declined"+FOR_THIS_COMMAND_MSG);

			break;


		case REVIEW_ACCEPT:

			// The delegator approves a review. A non-empty statusId attribute on the delegate
			// status names the transition to follow through addStatusToProcess. A missing or empty
			// one stops the process instead.
			delegator = delegateStatus.getAttribute("_SAS_WF_DELEGATOR");

			delegatee = delegateStatus.getAttribute("_SAS_WF_DELEGATEE");
			//logged in user is not the delegator
			if ( !user.equals(delegator) )
				throw new ServiceRequestException(422, "The logged in user is not delegator");
			//Current delegate status must be Review
			if (delegateStatus.getLabel().equals("_Delegate Review")) {
				String actionStatusId = delegateStatus.getAttribute("statusId");
				if (null !=  actionStatusId && actionStatusId.length() > 0){
					addStatusToProcess(taskWoid, new WorkflowObjectId(actionStatusId));
				} else {
					stopProcess(taskWoid);
				}
				// Re-read after addStatusToProcess or stopProcess, so the removal below applies to
				// the process as those calls left it and not to the copy loaded before them.
				process = processDAO.findById(process.getId());
				process.getStatuses().remove(new WorkflowObjectId(delegateStatus.getId()));
				process.getCurrentStatuses().remove(new WorkflowObjectId(delegateStatus.getId()));
				processDAO.save(process);
				statusDAO.delete(delegateStatus.getId());



			} else
				throw new ServiceRequestException(422, DELEGATE_STATUS_SHOULD_BE_MSG+"_Delegate Review"+FOR_THIS_COMMAND_MSG);


			break;


		case REVIEW_REJECT:
			// The delegator rejects a review. The status is relabelled _Review Rejected and stays
			// current, and the lock, with the locked flag set, goes back to the delegatee.
			delegator = delegateStatus.getAttribute("_SAS_WF_DELEGATOR");

			delegatee = delegateStatus.getAttribute("_SAS_WF_DELEGATEE");
			//logged in user is not the delegator
			if ( !user.equals(delegator) )
				throw new ServiceRequestException(422, "The logged in user is not delegator");
			//Current delegate status must be Review
			if (delegateStatus.getLabel().equals("_Delegate Review")) {
				delegateStatus.setLabel("_Review Rejected");
				statusDAO.save(delegateStatus);
				// remove all existing locks
				acl = process.getACL();
				acl.removeRole(lockingRole);
				// set acl to delegatee (lock)
				ace = new ACE(ACE.USER_TYPE, delegatee, lockingRole);
				acl.add(ace);
				process.setLocked(true);
				processDAO.save(process);

			} else
				throw new ServiceRequestException(422, DELEGATE_STATUS_SHOULD_BE_MSG+"_Delegate Review"+FOR_THIS_COMMAND_MSG);



			break;

		}

	}



	@Override
	public Task getDetails(String taskId) throws WorkflowServiceException {
		// Read through taskRepository with no permission check and no root lock in this method.
		// getInfo below works the same way.
		return taskRepository.getTaskDetail(taskId);
	}


	@Override
	public TaskInfo getInfo(String taskId) throws WorkflowServiceException {
		return taskRepository.getTaskInfo(taskId);
	}


	/**
	 * Reports whether the ACL grants the participant's role. It first looks for an exact ACE of
	 * the same type, name and role. For a USER it then looks for a GROUP ACE for each of the
	 * user's groups and a TITLE ACE for each of the user's roles, all with the same workflow role,
	 * and returns on the first match.
	 */
	@Override
	public boolean isParticipantAssigned(String taskId, Participant participant) throws WorkflowServiceException {
		if(null == taskId) throw new WorkflowServiceException(404,TASK_ID_CANNOT_BE_NULL_MSG);
		if(null == participant) throw new WorkflowServiceException(404,"participant cannot be null.");


		// The participant's type and role are converted to the ACE forms that are stored in the
		// ACL.
		ACE ace = new ACE(convertParticipantType(participant.getType()), participant.getName(), convertParticipantRole(participant.getRole()));
		Process process = processDAO.findById(taskId);
		ACL acl = process.getACL();
		if(acl.hasACE(ace)) return true;

		if(participant.getType().equals(Participant.ParticipantType.USER)) {

			//Check if this is for the context of the caller
			boolean participantIsCaller = false;
			// When the user asked about is the authenticated caller, groups and roles come from
			// the current security context. Otherwise they are looked up, e.g. caller alice asking
			// about alice uses her session's groups, while asking about bob goes through
			// processObjectService.
			SecurityContext securityContext = SecurityContextHolder.getContext();
			if(null != securityContext && null != securityContext.getAuthentication()) {
				if(participant.getName().equals(securityContext.getAuthentication().getName())) participantIsCaller = true;
			}

			List<String> groups = null;
			List<String> roles = null;
			if(participantIsCaller) {
				groups = authorizationService.getSecurityContextGroups();
				roles = authorizationService.getSecurityContextRoles();
			}
			else {
				groups = processObjectService.getGroupsForUser(participant.getName());
				roles = processObjectService.getRolesForUser(participant.getName());
			}

			// 5 = group ACE
			for(String group : groups) {
				ace = new ACE(ACE.GROUP_TYPE, group, convertParticipantRole(participant.getRole()));
				if(acl.hasACE(ace)) return true;
			}

			// 4 = role ACE
			for(String role : roles) {
				ace = new ACE(ACE.TITLE_TYPE, role, convertParticipantRole(participant.getRole()));
				if(acl.hasACE(ace)) return true;
			}

		}
		return false;
	}

	/**
	 * True when any ACE in the ACL holds the given role, whatever its type or holder.
	 */
	@Override
	public boolean isRoleAssigned(String taskId, Participant.WorkflowRole role) throws WorkflowServiceException {
		if(null == taskId) throw new WorkflowServiceException(404,TASK_ID_CANNOT_BE_NULL_MSG);
		if(null == role) throw new WorkflowServiceException(404,ROLE_CANNOT_BE_NULL_MSG);

		boolean isRoleAssigned = false;
		Process process = processDAO.findById(taskId);
		ACL acl = process.getACL();
		List<ACE> aces = acl.getRoleACEs(convertParticipantRole(role));
		if(aces.size() > 0) isRoleAssigned = true;

		return isRoleAssigned;
	}


	/**
	 * Builds the ACEs before taking the root lock, adds only those not already in the ACL, saves,
	 * then fires an AclAdded policy event. The event's NewACL holds every requested ACE, including
	 * ones that were already present. The outer catch turns every failure, including the 507 from
	 * the policy trigger, into a 500 that carries the message.
	 */
	@Override
	public void addParticipants(String taskId, Set<Participant> participants)	throws WorkflowServiceException {
		checkTaskIdParticipantsForNull(taskId,participants);

		List<ACE> aces = new ArrayList<ACE>();
		for(Participant participant : participants) {
			ACE ace = new ACE(convertParticipantType(participant.getType()), participant.getName(), convertParticipantRole(participant.getRole()));
			aces.add(ace);
		}

		try {

			processDAO.lockRootTaskForUpdate(taskId);
			Process process = processDAO.findById(taskId);
			ACL acl = process.getACL();

			for (ACE ace : aces) {
				if (!acl.hasACE(ace)) {
					acl.add(ace);
				}
			}
			// Saved before policies are triggered, so a policy failure does not undo this save
			// within this method.
			processDAO.save(process);


			// Trigger AclAdded Event
			String eventName = "AclAdded";
			String eventSource = "ProcessObjectService";
			Map<String, Object> eventAttributes = new HashMap<String, Object>();
			// Policies receive the task id, the requested ACEs as an ACL, and the acting user.
			eventAttributes.put("ObjectID", taskId);
			eventAttributes.put("NewACL", new ACL(aces));
			eventAttributes.put("User", authenticationService.getUserId());
			InternalWorkflowEvent event = new InternalWorkflowEvent(eventName, eventSource, eventAttributes, new WorkflowObjectId(taskId));
			// Trigger a policy for the AclAdded event
			List<InternalWorkflowEvent> eventList = new ArrayList<InternalWorkflowEvent>(1);
			eventList.add(event);
			try {
				policyTrigger.triggerPolicies(eventList);
			} catch (PolicyException e) {
				throw new WorkflowServiceException(507,
						e.getMessage());
			}

		}
		catch(Exception e) {
			throw new WorkflowServiceException(500,
					e.getMessage());
		}

	}


	/**
	 * Replaces the whole ACL with the given participants. That drops any lock ACE holding the
	 * locking role, while the locked flag is not changed, and an empty set leaves the ACL empty.
	 * It fires AclUpdated, and every failure, including the policy 507, is rethrown as 500.
	 */
	@Override
	public void setParticipants(String taskId, Set<Participant> participants)
			throws WorkflowServiceException {
		checkTaskIdParticipantsForNull(taskId,participants);

		List<ACE> aces = new ArrayList<ACE>();
		for(Participant participant : participants) {
			ACE ace = new ACE(convertParticipantType(participant.getType()), participant.getName(), convertParticipantRole(participant.getRole()));
			aces.add(ace);
		}

		try {

			processDAO.lockRootTaskForUpdate(taskId);
			Process process = processDAO.findById(taskId);
			WorkflowObjectId taskWoid = new WorkflowObjectId(taskId);

			ACL acl = process.getACL();
			// Cleared and refilled on the same ACL object, so the save below stores the new list
			// through the process.
			acl.clear();

			acl.addAll(aces);

			processDAO.save(process);


			// Trigger AclUpdated Event
			String eventName = "AclUpdated";
			String eventSource = "ProcessObjectService";
			Map eventAttributes = new HashMap<String, Object>();
			eventAttributes.put("ObjectID", taskId);
			eventAttributes.put("NewACL", new ACL(aces));
			eventAttributes.put("User", authenticationService.getUserId());
			InternalWorkflowEvent event = new InternalWorkflowEvent(eventName, eventSource, eventAttributes, taskWoid);
			// Trigger a policy for the AclUpdated event
			List<InternalWorkflowEvent> eventList = new ArrayList<InternalWorkflowEvent>(1);
			eventList.add(event);
			try {
				policyTrigger.triggerPolicies(eventList);
			} catch (PolicyException e) {
				throw new WorkflowServiceException(507,
						e.getMessage());
			}

		}
		catch(Exception e) {
			throw new WorkflowServiceException(500,
					e.getMessage());
		}

	}


	/**
	 * Removes the ACE built from each participant, saves, then fires AclRemoved with the removed
	 * ACEs as NewACL. Unlike add and set, failures come out as ServiceRequestException: the outer
	 * catch turns the policy 507 into a 500 that wraps the original exception.
	 */
	@Override
	public void removeParticipants(String taskId,
			Set<Participant> participants) throws WorkflowServiceException {
		checkTaskIdParticipantsForNull(taskId, participants);

		List<ACE> aces = new ArrayList<ACE>();
		for(Participant participant : participants) {
			ACE ace = new ACE(convertParticipantType(participant.getType()), participant.getName(), convertParticipantRole(participant.getRole()));
			aces.add(ace);
		}

		try {
			WorkflowObjectId taskWoid = new WorkflowObjectId(taskId);
			processDAO.lockRootTaskForUpdate(taskId);
			Process process = processDAO.findById(taskId);

			ACL acl = process.getACL();


			for (ACE ace : aces) {
				acl.remove(ace);
			}
			processDAO.save(process);


			// Trigger AclRemoved Event
			String eventName = "AclRemoved";
			String eventSource = "ProcessObjectService";
			Map<String, Object> eventAttributes = new HashMap<String, Object>();
			eventAttributes.put("ObjectID", taskId);
			eventAttributes.put("NewACL", new ACL(aces));
			eventAttributes.put("User", authenticationService.getUserId());
			InternalWorkflowEvent event = new InternalWorkflowEvent(eventName, eventSource, eventAttributes, taskWoid);
			// Trigger a policy for the AclRemoved event
			List<InternalWorkflowEvent> eventList = new ArrayList<InternalWorkflowEvent>(1);
			eventList.add(event);
			try {
				policyTrigger.triggerPolicies(eventList);
			} catch (PolicyException e) {
				throw new ServiceRequestException(507,
						e.getMessage());
			}

		}
		catch(Exception e)
		{
			throw new ServiceRequestException(500,
					e);
		}

	}

	/**
	 * Only null is rejected. An empty participant set passes, and each caller then works with an
	 * empty ACE list.
	 */
	private void checkTaskIdParticipantsForNull(String taskId,
			Set<Participant> participants) throws WorkflowServiceException {
		if(null == taskId) throw new WorkflowServiceException(404,TASK_ID_CANNOT_BE_NULL_MSG);
		if(null == participants) throw new WorkflowServiceException(404,PARTICIPANTS_CANNOT_BE_NULL_MSG);
	}

	//We use convertParticipantType and convertParticipantRole from super class

	protected Status createStatusForFinishedState() {
		// Builds a Finished status in memory only. It is not saved here.
		Status finishedStatus = new Status();
		finishedStatus.setId("");
		finishedStatus.setLabel("Finished");
		finishedStatus.setDescription("task ended");
		return finishedStatus;
	}


	/**
	 * Loads the task with its referenced objects and refuses to run while a delegation or transfer
	 * request is pending. It then saves any supplied data against the root process and either
	 * follows the given transition or stops the task when there is none.
	 */
	@Override
	public void perform(String taskId, TaskDataMap taskData, Transition transition) throws WorkflowServiceException  {
		WorkflowObjectId pidObj = new WorkflowObjectId(taskId);
		// The same criteria arguments are used by start, so both methods work on the same set of
		// dereferenced objects.
		QueryCriteria criteria = buildCriteria(pidObj, 1, true, true, true, true);
		WorkflowObjects objects = null;

		objects = query(criteria);

		Process p = objects.getProcess(pidObj);
		if (null == p) throw new WorkflowServiceException(505, "Task object cannot be null in dereferenced tree.");

		//Fail while a delegation or transfer request is still pending acceptance
		Set<WorkflowObjectId> statuses = p.getCurrentStatuses();
		String statusLabel = "";
		// Statuses missing from the query result are skipped. Only the Requested stages block:
		// Accepted, Declined and Review delegate stages, and declined transfers, let perform run.
		for (WorkflowObjectId statusId : statuses) {
			Status stat = objects.getStatus(statusId);
			if (null == stat)
				continue;

			statusLabel = stat.getLabel();
			if (statusLabel.equals("_Delegate Requested"))
				throw new WorkflowServiceException(429, "Cannot execute perform until delegation accepted.");
			if (statusLabel.equals("_Transfer Requested"))
				throw new WorkflowServiceException(430, "Cannot execute perform until transfer accepted.");

		}
		// Ancestor processes and their operands are loaded into the same objects collection that
		// saveTaskData then receives. A null or empty data map skips both steps.
		if (null != taskData && taskData.size() > 0) {
			getAncestorProcessesAndOperands(p.getParent(), objects);

			saveTaskData(p.getRootProcessId(), taskData, objects);
		}

		// A transition whose id is empty is treated like a null transition, and the task is
		// stopped.
		if (null != transition && transition.getId().length() > 0 ) {
			addStatusToProcess(pidObj, new WorkflowObjectId(transition.getId()));

		} else {
			stopProcess(pidObj);
		}
	}

	/**
	 * Only a root process can be deleted, and an unknown id or a non-root id gives 404. A
	 * definition is soft-deleted together with every process under the same root. Any other root
	 * first has each started timer in its tree removed and is then hard-deleted.
	 */
	@Override
	public void delete(String taskId) throws WorkflowServiceException {
		Process process = processDAO.findById(taskId);
		if(null == process) {
			throw new WorkflowServiceException(404, "Invalid task id: " + taskId);
		}

		// lock the root of this task for future pessimistic updates
		processDAO.lockRootTaskForUpdate(taskId);

		// A process is a root when its own id equals its root process id.
		if(!process.getId().equals(process.getRootProcessId())) {
			throw new WorkflowServiceException(404, "Cannot delete " +
					"non root process (" + taskId + ")");
		}

		if(process.isDefinition()) {
			//A definition is only marked as deleted, together with all processes under the same root
			List<Process> processes = processDAO.findByRootId(process.getRealId());
			for(Process p : processes) {
				p.setIsDeleted(true);
				processDAO.save(p);
			}
		}
		else {
			//For the process in question and all its children
			//remove any started timers
			List<Process> processes = processDAO.findByRootId(process.getRealId());
			for(Process p : processes) {
				for(TimerSpec ts : p.getTimers()) {
					String timerId = ts.getStartedTimerId();
					// trimToNull skips null or blank timer ids, so only timers that were actually
					// started are removed.
					if(null != StringUtils.trimToNull(timerId)) {
						timerService.removeTimer(timerId);
					}
				}
			}

			//Finally hard delete the process
			processDAO.delete(process.getId());
		}
	}

	@Override
	public void perform(String taskId, TaskDataMap taskData,
			String transitionPath)  throws WorkflowServiceException {
		try {
			//Translate transitionPath to a transition

			Status status = null;
			// A path of only whitespace counts as absent.
			transitionPath = StringUtils.trimToNull(transitionPath);
			if(null != transitionPath) {

				LabelPath lp = new LabelPath("status://" + getRootProcId(taskId) + transitionPath);
				status = (Status) get(lp);
			}

			if(null != status) {
				perform(taskId, taskData, new TransitionObject(status.getId(), status.getLabel(), status.getDescription(),
						status.getLabeledEntityIdForName(),
		                status.getLabeledEntityIdForDescription(),
		                status.getResourceBundleKeyForName(),
		                status.getResourceBundleKeyForDescription(),transitionPath, status.getAttributes()));
			}
			else perform(taskId, taskData, (TransitionObject)null);
		} catch (LabelPathFormatException e) {
			// A malformed label path is reported as 404.
			throw new WorkflowServiceException(404, "Error formatting label path for transition object", null);
		}
	}

	/**
	 * Follows the delegate pattern with fewer stages. REQUEST creates _Transfer Requested and
	 * locks the task to the transferee. ACCEPT by the transferee deletes the status and keeps that
	 * lock. DECLINE relabels the status _Transfer Declined and locks the task to the transferor.
	 * ACKNOWLEDGE by the transferor deletes the declined status. Errors use 418 and 419.
	 */
	@Override
	public void transfer(String taskId, Participant targetParticipant, TransferAction action) throws WorkflowServiceException {

		if (WorkflowTaskService.TransferAction.REQUEST == action && ( null == targetParticipant || !Participant.ParticipantType.USER.equals(targetParticipant.getType()) ) ) {
			throw new WorkflowServiceException(404, "Transfer is supported only on User Types");
		}
		String targetUser = null != targetParticipant? targetParticipant.getName() : null;
		WorkflowObjectId taskWoid = new WorkflowObjectId(taskId);
		String user = authenticationService.getUserId();
		authorizationService.checkPermission(user, taskWoid, AuthorizationService.WorkflowOperation.TRANSFER);

		//Lock the process being transferred
		processDAO.lockRootTaskForUpdate(taskId);

		Process process = processDAO.findById(taskId);

		Set<Status> currentStatuses  = statusDAO.findByIds(process.getCurrentStatuses());

		// An accepted transfer deletes its status, so only Requested and Declined can be current
		// here.
		Status trStatus = getTransferStatus(currentStatuses); // status corresponding to Requested/Declined
		if (null == trStatus && WorkflowTaskService.TransferAction.REQUEST != action) {
			throw new ServiceRequestException(419, "No transfer status exists for " + taskWoid);
		}
		String lockingRole = authorizationService.getLockingRole();

		String transferor;
		String transferee;
		switch(action) {
		case REQUEST:
			transferor = user;
			transferee = targetUser;
			if (null != trStatus) {
				// Any current transfer, requested or declined, blocks a new request with 418.
				throw new ServiceRequestException(418,
						"Transfer has aready been initiated by"+trStatus.getAttribute("_SAS_WF_TRANSFEROR") +
						" for " +taskWoid );
			}
			trStatus = new Status();
			trStatus.setLabel("_Transfer Requested");
			trStatus.setProcess(new WorkflowObjectId(taskId));
			trStatus.putAttribute("_SAS_WF_TRANSFEROR", transferor);
			trStatus.putAttribute("_SAS_WF_TRANSFEREE", transferee);
			statusDAO.save(trStatus);

			// remove all existing locks
			ACL acl = process.getACL();
			acl.removeRole(lockingRole);
			// set acl to transferee (lock)

			ACE ace = new ACE(ACE.USER_TYPE, transferee, lockingRole);
			acl.add(ace);
			process.setLocked(true);
			// Linked into both lists, like the delegate status, so perform finds it among current
			// statuses and blocks with 430.
			process.addCurrentStatus(new WorkflowObjectId(trStatus.getId()));
			process.addStatus(new WorkflowObjectId(trStatus.getId()));
			processDAO.save(process);
			break;
		case ACCEPT:
			transferor = trStatus.getAttribute("_SAS_WF_TRANSFEROR");
			transferee = trStatus.getAttribute("_SAS_WF_TRANSFEREE");

			if ( !user.equals(transferee) )
				throw new ServiceRequestException(419, "The logged in user is not transferee");
			//Current transfer status must be Requested
			if (trStatus.getLabel().equals("_Transfer Requested")) {
				// The transfer is complete on acceptance: the transferee keeps the lock set at
				// REQUEST, and unlinking and deleting the status lifts the block in perform.
				process.removeStatus(new WorkflowObjectId(trStatus.getId()));
				process.removeCurrentStatus(new WorkflowObjectId(trStatus.getId()));
				processDAO.save(process);
				statusDAO.delete(trStatus.getId());
			}
			else
				throw new ServiceRequestException(419, "Transfer Status should be _Transfer Requested"+FOR_THIS_COMMAND_MSG);
			break;

		case DECLINE:

			transferor = trStatus.getAttribute("_SAS_WF_TRANSFEROR");

			transferee = trStatus.getAttribute("_SAS_WF_TRANSFEREE");
			//logged in user is not the transferee
			if ( !user.equals(transferee) )
				throw new ServiceRequestException(419, "The logged in user is not transferee");
			//Current transfer status must be Requested
			if (trStatus.getLabel().equals("_Transfer Requested")) {
				trStatus.setLabel("_Transfer Declined");
				statusDAO.save(trStatus);
				// remove all existing locks
				acl = process.getACL();
				acl.removeRole(lockingRole);
				// set acl to transferor (lock)
				ace = new ACE(ACE.USER_TYPE, transferor, lockingRole);
				acl.add(ace);
				processDAO.save(process);

			} else
				throw new ServiceRequestException(419, "Transfer Status should be _Transfer Requested"+FOR_THIS_COMMAND_MSG);

			break;

		case ACKNOWLEDGE:
			transferor = trStatus.getAttribute("_SAS_WF_TRANSFEROR");

			transferee = trStatus.getAttribute("_SAS_WF_TRANSFEREE");
			//logged in user is not the transferor
			if ( !user.equals(transferor) )
				throw new ServiceRequestException(419, "The logged in user is not transferor");
			//Current transfer status must be Declined
			if (trStatus.getLabel().equals("_Transfer Declined")) {
				// Delete Declined Status, remove from status list
				process.removeStatus(new WorkflowObjectId(trStatus.getId()));
				process.removeCurrentStatus(new WorkflowObjectId(trStatus.getId()));
				// The transferor lock is set again here as well as at DECLINE, so the transferor
				// ends up as the only lock holder whatever changed in between.
				acl = process.getACL();
				acl.removeRole(lockingRole);
				ace = new ACE(ACE.USER_TYPE, transferor, lockingRole);
				acl.add(ace);
				processDAO.save(process);
				statusDAO.delete(trStatus.getId());
			} else
				throw new ServiceRequestException(419, "Transfer Status should be _Transfer Declined"+FOR_THIS_COMMAND_MSG);

			break;
		}

	}

	/**
	 * The caller is recorded as author, and the new comment id comes from commentService.
	 */
	@Override
	public long addComment(String taskId, Comment comment) {
		String user = authenticationService.getUserId();
		WorkflowObjectId taskWoid = new WorkflowObjectId(taskId);
		authorizationService.checkPermission(user, taskWoid, AuthorizationService.WorkflowOperation.ADD_COMMENT);
		return commentService.addComment(taskId, user, comment);
	}

	/**
	 * The task is taken from the parent comment, not passed in, so permission is checked against
	 * the task the comment belongs to. A missing comment, or a task id that is null or shorter
	 * than 32 characters, gives 420.
	 */
	@Override
	public long addReply(long commentId, Comment reply) {
		String user = authenticationService.getUserId();

		Comment comment = commentService.getComment(commentId);
		if(null == comment) throw new ServiceRequestException(420, "The comment Id passed cannot be retrieved");

		String taskId = commentService.getTaskId(comment);

		if (taskId == null || taskId.length() < 32 ) {
			throw new ServiceRequestException(420, "The comment does not have taskId");
		}

		authorizationService.checkPermission(user, new WorkflowObjectId(taskId), AuthorizationService.WorkflowOperation.ADD_COMMENT);
		return commentService.addReply(commentId, taskId, user, reply);
	}

	@Override
	public List<Comment> getComments(String taskId) {
		// Returns the list from commentService as is, with no permission check in this method.
		return commentService.getComments(taskId);
	}

	@Override
	public Comment getComment(long commentId) {
		Comment comment = commentService.getComment(commentId);
		if(null == comment) throw new ServiceRequestException(420, "The specified comment was not found.");
		return comment;
	}

	/**
	 * Retiring is guarded by the same ADD_COMMENT permission as adding and replying, checked
	 * against the task of the comment.
	 */
	@Override
	public void retireComment(long commentId) {
		String user = authenticationService.getUserId();
		Comment comment = commentService.getComment(commentId);
		if(null == comment) throw new ServiceRequestException(420, "The comment Id passed cannot be retrieved");
		String taskId = commentService.getTaskId(comment);
		if (taskId == null || taskId.length() < 32 ) {
			throw new ServiceRequestException(420, "The comment does not have taskId");
		}
		authorizationService.checkPermission(user, new WorkflowObjectId(taskId), AuthorizationService.WorkflowOperation.ADD_COMMENT);
		commentService.retireComment(commentId);

	}

	/**
	 * Adds the participant's ACE under the root lock after the NOMINATE check. Unlike
	 * addParticipants, it does not look for an equal ACE first and fires no policy event.
	 */
	@Override
	public void nominate(String taskId, Participant participant) {
		String user = authenticationService.getUserId();
		WorkflowObjectId taskWoid = new WorkflowObjectId(taskId);
		authorizationService.checkPermission(user, taskWoid, AuthorizationService.WorkflowOperation.NOMINATE);

		processDAO.lockRootTaskForUpdate(taskId);

		Process process = processDAO.findById(taskId);

		ACE ace = ParticipantHelper.convertToACE(participant);
		process.getACL().add(ace);
		processDAO.save(process);
	}

	/**
	 * Merges attributes: each key overwrites any value of the same name, and keys not in the map
	 * are kept. There is no permission check or root lock in this method. The data object and
	 * transition setters below work the same way.
	 */
	@Override
	public void setTaskAttributes(String taskId, Map<String, String> attributes) throws WorkflowServiceException {
		Process process = processDAO.findById(taskId);
		for(String attributeName : attributes.keySet()) {
			String attributeValue = attributes.get(attributeName);
			process.putAttribute(attributeName, attributeValue);
		}
		processDAO.save(process);
	}

	@Override
	public void setDataObjectAttributes(String dataObjectId, Map<String, String> attributes) throws WorkflowServiceException {
		Operand operand = operandDAO.findById(dataObjectId);
		for(String attributeName : attributes.keySet()) {
			String attributeValue = attributes.get(attributeName);
			operand.putAttribute(attributeName, attributeValue);
		}
		operandDAO.save(operand);
	}

	@Override
	public void setTransitionAttributes(String transitionId, Map<String, String> attributes) throws WorkflowServiceException {
		Status status = statusDAO.findById(transitionId);
		for(String attributeName : attributes.keySet()) {
			String attributeValue = attributes.get(attributeName);
			status.putAttribute(attributeName, attributeValue);
		}
		statusDAO.save(status);
	}


	/**
	 * The instance must appear in the query result, otherwise 404. The data is then saved against
	 * its root process id.
	 */
	@Override
	public void setDataObjects(String instanceID, TaskDataMap dataMap) throws WorkflowServiceException {
		WorkflowObjectId pidObj = new WorkflowObjectId(instanceID);
		QueryCriteria criteria = buildCriteria(pidObj, -1, true, false, false, true);
		WorkflowObjects objects = null;

		objects = query(criteria);

		Process p = objects.getProcess(pidObj);
		if (null == p)
			throw new WorkflowServiceException(404,
				"The instance cannot be found.");

		saveTaskData(p.getRootProcessId(), dataMap, objects);
	}

	/**
	 * Each DataObject is converted onto the stored operand with the same id, and all are passed to
	 * setObjects together. A conversion failure throws 500 before setObjects is called.
	 */
	@Override
	public void setDataObjects(Set<DataObject> dataObjects) throws WorkflowServiceException {
		Set<Operand> operands = new HashSet<Operand>();
		for (DataObject dataObject : dataObjects) {
			try{
				Operand operand = operandDAO.findById(dataObject.getId());
				operands.add(convertDataObjectToOperand(dataObject,operand));
		    } catch(DataFormatException e) {
			   throw new WorkflowServiceException(500,
					"Failed to convert data object to operand.", e);
		    }
		}
		setObjects(operands);
	}

	/**
	 * Stamps the task id onto each data object, then delegates. The cast requires every element to
	 * be a TaskDataObject, otherwise a ClassCastException is thrown.
	 */
	@Override
	public void createDataObjects(String taskId, Set<DataObject> dataObjects) throws WorkflowServiceException {
		if(null == taskId) throw new WorkflowServiceException(404,"taskId is required.");
		for (DataObject dataObject : dataObjects)  {
			((TaskDataObject)dataObject).setTaskId(taskId);
		}
		createDataObjects(dataObjects);
	}

	/**
	 * Creates new operands and links each to its task. Each task's process is fetched once and
	 * reused from the processes set, gets the operand id added to its operand list, and is saved
	 * after all operands are created. A missing or blank operand id is generated from UniqueId
	 * plus the task id from its first dot, e.g. task "T.2.5" gives a unique id followed by ".2.5".
	 */
	@Override
	public void createDataObjects(Set<DataObject> dataObjects) throws WorkflowServiceException {
		try {
		    String taskId = null;
		    Set<ProcessMediationObject> operands = new HashSet<ProcessMediationObject>();
			Set<ProcessMediationObject> processes = new HashSet<ProcessMediationObject>();
			for (DataObject dataObject : dataObjects) {
				// get Task id from client DataObject
				taskId = dataObject.getTaskId();
				// verify the task id is not null
				if (null == taskId)
					throw new WorkflowServiceException(404,"taskId is required.");

				// find if we already have the process from past iterations
				Process process = null;
				// Linear search of the processes already fetched, so several data objects for one
				// task share a single Process instance.
				for (ProcessMediationObject pmo : processes) {
					Process p = (Process) pmo;
					if (taskId.equals(p.getId())) {
						process = p;
						break;
					}
				}

				// find the Process from database if not already fetched
				if (null == process) {
					process = processDAO.findById(taskId);
				}
				// convert client DataObject to mediation Operand
				Operand op = null;
				try {
					op = convertDataObjectToOperand(dataObject);
					if(null == StringUtils.trimToNull(op.getId())) {
						//Append the leaves of the task id to the new id
						int idx = taskId.indexOf('.');
						if(idx > 0) {
							StringBuffer buf = new StringBuffer();
							buf.append(UniqueId.getId());
							buf.append(taskId.substring(idx));
							op.setId(buf.toString());
						}
						else {
							// A task id with no dot, or with its first dot at position zero, gets
							// a bare unique id.
							op.setId(UniqueId.getId());
						}
					}

					process.getOperands().add(new WorkflowObjectId(op.getId()));

				} catch (DataFormatException e) {
					throw new WorkflowServiceException(500,
							"Failed to convert data object to operand.", e);

				}

				//Add this operand to a set of operands that will be added together
				operands.add(op);

				//Add this process to a set of processes that will be added together
				processes.add(process);

			}

			//Create the new operands and save the processes referencing them
			objectRepository.create(operands);
			// Operands are created before the processes that reference them are saved.
			objectRepository.set(processes);

		}

		catch(ServiceRequestException e) {
			// Service errors keep their return code when rethrown as WorkflowServiceException.
			throw new WorkflowServiceException(e.getReturnCode(), e.getMessage(), e);
		}
	}

	/**
	 * Loads the instance the same way perform does, including its ancestors, saves taskData
	 * against the root, sets the framework operands using the process label, and then starts the
	 * process. taskData is passed to saveTaskData as given, without perform's empty check.
	 */
	@Override
	public void start(String instanceId, TaskDataMap taskData) throws WorkflowServiceException {

		//Query instance and dereference the context
		QueryCriteria criteria = buildCriteria(new WorkflowObjectId(instanceId), 1, true, true, true, true);
		WorkflowObjects objects = query(criteria);
		Process p = objects.getProcess(new WorkflowObjectId(instanceId));
		if(null == p) throw new WorkflowServiceException(420, "Error getting process with id: " + instanceId);
		getAncestorProcessesAndOperands(p.getParent(), objects);

		//Save data object
		saveTaskData(p.getRootProcessId(), taskData, objects);

		//Set framework operands on the instance
		setFrameworkOperands(p, objects, p.getLabel());

		//Start the instance
		startProcess(p);
	}
	@Override
	public void stop(String instanceId) throws WorkflowServiceException {
		// Delegates to stopProcess and sets no state itself.
		stopProcess(new WorkflowObjectId(instanceId));
	}

	@Override
	public void abort(String instanceId) throws WorkflowServiceException {
		// Stops first, then re-reads the process, so TERMINATED is written over whatever
		// stopProcess saved.
		stop(instanceId);
		Process process = processDAO.findById(instanceId);
		process.setState(TaskInfo.TaskState.TERMINATED.intValue());

		processDAO.save(process);
	}
	/**
	 * Find the delegate status in a list of current statuses
	 * @param statuses Statuses that have to be filtered
	 * @return delegate status entry if any on a task
	 */
	private Status getDelegateStatus(Set<Status> statuses) {
		// Returns the first current status with any of the five delegate stage labels, in the
		// set's iteration order, or null when there is none.
		Iterator<Status> it = statuses.iterator();
		while (it.hasNext()) {
			Status status = it.next();
			String statusLabel = status.getLabel();

			if (statusLabel.equals("_Delegate Requested")
					|| statusLabel.equals("_Delegate Accepted") || statusLabel.equals("_Delegate Declined")
					|| statusLabel.equals("_Review Rejected") || statusLabel.equals("_Delegate Review")
					)
				return status;
		}
		return null;
	}

	/**
	 * Find the transfer status in a list of current statuses
	 * @param statuses Statuses that have to be filtered
	 * @return transfer status entry if any on a task
	 */
	private Status getTransferStatus(Set<Status> statuses) {
		// Only the Requested and Declined labels are transfer stages. An accepted transfer has no
		// status left.
		Iterator<Status> it = statuses.iterator();
		while (it.hasNext()) {
			Status status = it.next();
			String statusLabel = status.getLabel();

			if (statusLabel.equals("_Transfer Requested")
					|| statusLabel.equals("_Transfer Declined") )
				return status;
		}
		return null;
	}

}
