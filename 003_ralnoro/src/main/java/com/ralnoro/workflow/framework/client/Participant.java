/*
 * A value object that says who holds a workflow role in a task, by name, participant kind and
 * role. Equality and hashing use all three fields and accept nulls, so equal participants collapse
 * into one entry in a hash set.
 */
package com.ralnoro.workflow.framework.client;

import java.io.Serializable;

/**
 * A user, group, organizational role or privilege in a workflow role of a task.
 */
public class Participant implements Serializable {

	private static final long serialVersionUID = 1L;

	public enum ParticipantType {
		USER, GROUP, ORGANIZATIONAL_ROLE, PRIVILEGE
	}

	public enum WorkflowRole {
		ACTUAL_OWNER, POTENTIAL_OWNER, EXCLUDED_OWNER, TASK_INITIATOR, TASK_STAKE_HOLDER,
		NOTIFICATION_RECIPIENT, BUSINESS_ADMINISTRATOR
	}

	private String name;

	private ParticipantType type;

	private WorkflowRole role;

	public Participant(String name, ParticipantType type, WorkflowRole role) {
		this.name = name;
		this.type = type;
		this.role = role;
	}

	public String getName() {
		return name;
	}

	public ParticipantType getType() {
		return type;
	}

	public WorkflowRole getRole() {
		return role;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof Participant)) {
			return false;
		}
		Participant other = (Participant) obj;
		// The same name and type with a different role is a different participant, e.g. USER "u1"
		// as POTENTIAL_OWNER versus ACTUAL_OWNER.
		return (null == name ? null == other.name : name.equals(other.name))
				&& type == other.type && role == other.role;
	}

	@Override
	public int hashCode() {
		// Combines the fields with the multiplier 31, with null fields counting as 0, so equal
		// participants hash alike.
		int hash = null == name ? 0 : name.hashCode();
		hash = 31 * hash + (null == type ? 0 : type.hashCode());
		return 31 * hash + (null == role ? 0 : role.hashCode());
	}

	@Override
	public String toString() {
		return name + " (" + type + ", " + role + ")";
	}
}
