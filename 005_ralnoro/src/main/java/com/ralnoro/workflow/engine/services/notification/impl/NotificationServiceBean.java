/*
 * Turns workflow notification requests into email events and hands them to an injected event
 * sender. The list-based sendEvent builds one SimpleWorkflowNotifiableEvent per call, with one
 * recipient entry per user name and one group entry per group name. The ACE-based overload sorts
 * access entries into those two lists and delegates to it, while the third overload forwards an
 * event that is already built. setEventSender must be called before sending, because every path
 * that does not return early ends in eventSender.send.
 */
package com.ralnoro.workflow.engine.services.notification.impl;

import com.ralnoro.svcs.events.client.messages.NotificationVariable;
import com.ralnoro.svcs.events.client.senders.EventSenderInterface;
import com.ralnoro.svcs.events.workflow.SimpleWorkflowNotifiableEvent;
import com.ralnoro.svcs.events.workflow.WorkflowNotifiable;
import com.ralnoro.svcs.events.workflow.WorkflowNotificationGroup;
import com.ralnoro.svcs.events.workflow.WorkflowNotificationRecipient;
import com.ralnoro.workflow.engine.mediation.ACE;
import com.ralnoro.workflow.engine.services.AbstractServiceImpl;
import com.ralnoro.workflow.engine.services.notification.NotificationService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NotificationServiceBean extends AbstractServiceImpl implements
		NotificationService {

	private EventSenderInterface eventSender;

	public void setEventSender(EventSenderInterface eventSender) {
		this.eventSender = eventSender;
	}

	public String getName() {
		return "NotificationService";
	}

	@Override
	public void sendEvent(List<String> users, List<String> groups,
			String message, String subject) {
		// Both lists must be non-null. With zero users and zero groups, no event is built or sent;
		// for example, two empty lists return straight away.
		int groupsSize = groups.size();
		int usersSize = users.size();
		if (0 == usersSize && 0 == groupsSize) // skip it if no recipients
			return;
		SimpleWorkflowNotifiableEvent event = new SimpleWorkflowNotifiableEvent(
				"SAS.Workflow.NotificationSent");

		event.setNotificationType(1); // For email.
		event.setNotificationTemplate("SAS_Email_Message");

		event.setDescription(subject);

		List<NotificationVariable> variables = null;
		if (usersSize > 0) {
			WorkflowNotificationRecipient wnr = null;
			List<WorkflowNotificationRecipient> recipients = new ArrayList<WorkflowNotificationRecipient>(
					usersSize);

			for (int i = 0; i < usersSize; i++) {
				wnr = new WorkflowNotificationRecipient(users.get(i));
				// A new variable list is built for each recipient, so each entry carries its own
				// TO value, here the user name itself.
				variables = new ArrayList<NotificationVariable>();

				variables.add(new NotificationVariable("MSG", message));
				variables.add(new NotificationVariable("Subject", subject));
				variables.add(new NotificationVariable("TO", users.get(i)));

				wnr.setVariables(variables);
				recipients.add(wnr);
			}
			event.setRecipients(recipients);
		}

		if (groupsSize > 0) {
			List<WorkflowNotificationGroup> recipients = new ArrayList<WorkflowNotificationGroup>(
					groupsSize);
			WorkflowNotificationGroup wng = null;

			for (int i = 0; i < groupsSize; i++) {
				wng = new WorkflowNotificationGroup(groups.get(i));
				// Group entries get the same three variables, with TO set to the group name.
				variables = new ArrayList<NotificationVariable>();

				variables.add(new NotificationVariable("MSG", message));
				variables.add(new NotificationVariable("Subject", subject));
				variables.add(new NotificationVariable("TO", groups.get(i)));

				wng.setVariables(variables);
				recipients.add(wng);
			}
			event.setRecipientGroups(recipients);
		}

		this.eventSender.send(event);
	}
	
	@Override
	public void sendEvent(List<ACE> aces, String message, String subject) {
		// Privilege entries fall into neither list, so an ACL holding only privileges produces
		// empty lists and the delegate call sends nothing.
		List<String> users 	= new ArrayList<String>();
		List<String> groups = new ArrayList<String>();

		for(Iterator<ACE> iterator = aces.iterator(); iterator.hasNext();) {
			ACE ace = iterator.next();
			
			// type 3 entries are users; other non-privilege entries are groups
			if ( ace.getType() == ACE.USER_TYPE )
				users.add(ace.getName());
			else if (!ace.isPrivilege()) groups.add(ace.getName());
		}
		
		sendEvent(users, groups, message, subject);
	}

	@Override
	public void sendEvent(WorkflowNotifiable event) {
		//
		// the event was built already, so just send it
		//
		this.eventSender.send(event);
	}
}
