/*
 * Holds the full details of a task: its owner and lock flag, its transitions, data objects,
 * subtasks and participants, and the status of a transfer or delegation together with the people
 * involved. The collections start empty. The setters replace a collection with the caller's own
 * map rather than a copy, and the getters return the live collections, so changes made by a caller
 * are seen here. Owner and lock are fixed at construction and have no setters.
 */
package com.ralnoro.workflow.framework.client.impl;

import com.ralnoro.workflow.framework.client.DataObject;
import com.ralnoro.workflow.framework.client.Participant;
import com.ralnoro.workflow.framework.client.Task;
import com.ralnoro.workflow.framework.client.TaskInfo;
import com.ralnoro.workflow.framework.client.Transition;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The details of a task. A task has no transfer or delegation until one is set.
 */
public class TaskObject extends TaskInfoObject implements Task {

	private static final long serialVersionUID = 1L;

	private String owner;

	private boolean locked;

	private Map<String, Transition> transitions = new HashMap<String, Transition>();

	private Map<String, DataObject> dataObjects = new HashMap<String, DataObject>();

	/**
	 * A HashSet, so adding a participant equal to one already present leaves it unchanged; what
	 * counts as equal is decided by Participant.
	 */
	private Set<Participant> participants = new HashSet<Participant>();

	private Map<String, TaskInfo> subtasks = new HashMap<String, TaskInfo>();

	/**
	 * Status, transferor and transferee are separate fields; each setter changes only its own, so
	 * a caller setting a transfer sets all three.
	 */
	private TransferStatus transferStatus = TransferStatus.TRANSFER_NONE;

	private String transferor;

	private String transferee;

	/**
	 * Delegation status, delegator and delegatee are likewise set one at a time by their own
	 * setters.
	 */
	private DelegationStatus delegationStatus = DelegationStatus.DELEGATION_NONE;

	private String delegator;

	private String delegatee;

	/**
	 * The root id, collections, transfer and delegation all take their defaults here and are set
	 * afterwards.
	 */
	public TaskObject(String id, String label, String description, String labeledEntityIdForName,
			String labeledEntityIdForDescription, String resourceBundleKeyForName,
			String resourceBundleKeyForDescription, TaskState state, Date startDate, Date endDate, String title,
			String version, String owner, boolean locked) {
		super(id, label, description, labeledEntityIdForName, labeledEntityIdForDescription,
				resourceBundleKeyForName, resourceBundleKeyForDescription, state, startDate, endDate, title, version);
		this.owner = owner;
		this.locked = locked;
	}

	public String getOwner() {
		return owner;
	}

	public boolean isLocked() {
		return locked;
	}

	public Map<String, Transition> getTransitions() {
		return transitions;
	}

	/**
	 * Stores the given map itself, and a null stays null, unlike the superclass's setAttributes,
	 * which replaces null with an empty map.
	 */
	public void setTransitions(Map<String, Transition> transitions) {
		this.transitions = transitions;
	}

	public Map<String, DataObject> getDataObjects() {
		return dataObjects;
	}

	public void setDataObjects(Map<String, DataObject> dataObjects) {
		this.dataObjects = dataObjects;
	}

	public Set<Participant> getParticipants() {
		return participants;
	}

	/**
	 * Adds to the same set that getParticipants returns, and there is no setter for replacing it.
	 */
	public void addParticipant(Participant participant) {
		participants.add(participant);
	}

	public Map<String, TaskInfo> getSubtasks() {
		return subtasks;
	}

	/**
	 * Replaces the map that getSubtasks returns.
	 */
	public void setSubprocesses(Map<String, TaskInfo> subtasks) {
		this.subtasks = subtasks;
	}

	public TransferStatus getTransferStatus() {
		return transferStatus;
	}

	public void setTransferStatus(TransferStatus transferStatus) {
		this.transferStatus = transferStatus;
	}

	public String getTransferor() {
		return transferor;
	}

	public void setTransferor(String transferor) {
		this.transferor = transferor;
	}

	public String getTransferee() {
		return transferee;
	}

	public void setTransferee(String transferee) {
		this.transferee = transferee;
	}

	public DelegationStatus getDelegationStatus() {
		return delegationStatus;
	}

	public void setDelegationStatus(DelegationStatus delegationStatus) {
		this.delegationStatus = delegationStatus;
	}

	public String getDelegator() {
		return delegator;
	}

	public void setDelegator(String delegator) {
		this.delegator = delegator;
	}

	public String getDelegatee() {
		return delegatee;
	}

	public void setDelegatee(String delegatee) {
		this.delegatee = delegatee;
	}
}
