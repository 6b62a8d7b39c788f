package com.ralnoro.workflow.engine.services.notification;

import com.ralnoro.svcs.events.workflow.WorkflowNotifiable;
import com.ralnoro.workflow.engine.mediation.ACE;

import java.util.List;

/**
 * Sends workflow notifications to users, groups or the members of an ACL.
 */
public interface NotificationService {

	/**
	 * The message comes before the subject; both are Strings, so swapping them still compiles.
	 */
	void sendEvent(List<String> users, List<String> groups, String message, String subject);

	/**
	 * Same argument order; recipients come from the ACL entries.
	 */
	void sendEvent(List<ACE> aces, String message, String subject);

	void sendEvent(WorkflowNotifiable event);
}
