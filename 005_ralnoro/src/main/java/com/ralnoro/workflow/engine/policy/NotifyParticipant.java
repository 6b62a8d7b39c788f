/*
 * Sends a notification message to workflow participants chosen from a process's access control
 * list. The Message and Subject parameters first go through operand substitution. When notifyOwner
 * is "true" the recipient is the TaskInitiator entry of the root process. Otherwise the recipients
 * are the current process's ActualOwner entries, falling back to PotentialOwner entries when there
 * are none. User-type entries go to the user list and non-privilege entries of other types to the
 * group list.
 */
package com.ralnoro.workflow.engine.policy;

import com.ralnoro.workflow.engine.client.WorkflowException;
import com.ralnoro.workflow.engine.mediation.ACE;
import com.ralnoro.workflow.engine.mediation.Process;
import com.ralnoro.workflow.engine.services.notification.NotificationService;
import com.ralnoro.workflow.util.OperandSubstitutor;
import com.ralnoro.workflow.util.spring.WorkflowServiceUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <p>
 * <code>NotifyParticipant</code> implements a policy action that sends a
 * message to the task initiator of the root process, or to the current
 * actual owner(s) of the triggering process or to the current potential
 * owner(s) if no actual owner exists.
 * </p>
 */
public class NotifyParticipant extends AbstractPolicyActionImpl implements
		PolicyAction {

	/**
	 * Run method for invoked thread.
	 */
	@Override
	public void doRun() {

		// Get user defined message text from the policy
		String message = policy.getScriptParameter("Message");
		// A failed substitution is logged and the unsubstituted text is still sent.
		OperandSubstitutor sub = new OperandSubstitutor(navigator, message);
		if (!sub.replaceOperands()) {
			navigator
					.logError("Error substituting 'Message' data object within policy defined on process, '"
							+ (null == navigator.getCurrentProcess() ? ""
									: navigator.getCurrentProcess().getLabel())
							+ ": " + message);
		}else
		{
			message= sub.getReplacedString();
		}
		String subject = policy.getScriptParameter("Subject");
		 sub = new OperandSubstitutor(navigator, subject);
		if (!sub.replaceOperands()) {
			navigator
					.logError("Error substituting 'Subject' data object within policy defined on process, '"
							+ (null == navigator.getCurrentProcess() ? ""
									: navigator.getCurrentProcess().getLabel())
							+ ": " + subject);
		}else
		{
			subject= sub.getReplacedString();
		}
		Process currentProcess = navigator.getCurrentProcess();

		List<String> users = new ArrayList<String>();
		List<String> groups = new ArrayList<String>();

		String isOwner = policy.getScriptParameter("notifyOwner");
		// Any case of "true" selects the task-initiator branch; any other value, including null,
		// selects the owner branches.
		if ("true".equalsIgnoreCase(isOwner)) {
			ACE taskInitiatorACE = getTaskInitiatorACE(currentProcess);

			if (null != taskInitiatorACE) {
				// type 3 is a user entry
				if (ACE.USER_TYPE == taskInitiatorACE.getType()) {
					users.add(taskInitiatorACE.getName());
				}else if (!taskInitiatorACE.isPrivilege()) {					 
		            groups.add(taskInitiatorACE.getName()); 
		        }
			}
		} else {

			// get the ACL list of the triggering process
			ACE ace = null;
			Iterator it = currentProcess.getACL().iterator();
			while (it.hasNext()) {
				ace = (ACE) it.next();
				if (ace.getRole().equals("ActualOwner")) {
					if (ACE.USER_TYPE == ace.getType()) {
						users.add(ace.getName());
					} else if (!ace.isPrivilege()) {					 
			            groups.add(ace.getName()); 
			        }
				}
			}

			// if no actual owner get the potential owners
			if (users.isEmpty() && groups.isEmpty()) {

				it = currentProcess.getACL().iterator();
				while (it.hasNext()) {
					ace = (ACE) it.next();
					if (ace.getRole().equals("PotentialOwner")) {
						if (ACE.USER_TYPE == ace.getType()) {
							users.add(ace.getName());
						} else if (!ace.isPrivilege()) {					 
				            groups.add(ace.getName()); 
				        }
					}
				}
			}
		}

		// With no recipients, the action logs an error and returns without calling the
		// notification service.
		if (users.isEmpty() && groups.isEmpty()) {
			navigator
					.logError("[NotifyParticipant.run] Can't determine recipients, message not sent within policy defined on process, '"
							+ (null == navigator.getCurrentProcess() ? ""
									: navigator.getCurrentProcess().getLabel())
							+ "'");
			return;
		}

		// send the notification message to the user or group
		NotificationService notificationSvc = WorkflowServiceUtil
				.getNotificationService();
		notificationSvc.sendEvent(users, groups, message, subject);

	}	
	
	
	/**
	 * Looks up the root process through the engine service when there is one, and otherwise uses
	 * the current process. It returns the first ACL entry with role TaskInitiator, or null when
	 * there is none or the root lookup fails.
	 */
	private ACE getTaskInitiatorACE(Process currentProcess) {

		ACE taskInitiatorACE = null;

		if (null != currentProcess.getRootProcess()) {
			try {
				currentProcess = (Process) WorkflowServiceUtil
						.getEngineService().get(
								currentProcess.getRootProcess());
			} catch (WorkflowException e) {
				String message = "[NotifyParticipant.getProcessInvokerValue] There was an error getting the root process within policy defined on process, '"
						+ (null == navigator.getCurrentProcess() ? ""
								: navigator.getCurrentProcess().getLabel())
						+ "'";

				navigator.logError(message);
				return null;
			}
		}

		Iterator it = currentProcess.getACL().iterator();
		while (it.hasNext()) {
			taskInitiatorACE = (ACE) it.next();
			if (taskInitiatorACE.getRole().equals("TaskInitiator"))
				break;
			// Reset on each non-matching entry so that a scan ending without a match leaves null,
			// not the last entry.
			taskInitiatorACE = null;
		}
		if (null != taskInitiatorACE) {
			return taskInitiatorACE;
		}
		return null;
	}

}
