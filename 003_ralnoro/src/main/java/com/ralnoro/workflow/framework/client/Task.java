package com.ralnoro.workflow.framework.client;

import java.util.Map;
import java.util.Set;

/**
 * The details of a task: its transitions, data objects, participants, sub tasks and its transfer
 * and delegation state.
 */
public interface Task extends TaskInfo {

	public enum TransferStatus {
		TRANSFER_NONE, TRANSFER_REQUESTED, TRANSFER_DECLINED
	}

	public enum DelegationStatus {
		DELEGATION_NONE, DELEGATION_REQUESTED, DELEGATION_ACCEPTED, DELEGATION_DECLINED,
		DELEGATION_REVIEW, DELEGATION_REVIEW_REJECTED
	}

	/**
	 * @return the transitions keyed by their path
	 */
	Map<String, Transition> getTransitions();

	/**
	 * @return the data objects keyed by their path
	 */
	Map<String, DataObject> getDataObjects();

	/**
	 * @return the user who started the workflow
	 */
	String getOwner();

	/**
	 * A participant in several roles appears once per role, since the role is part of Participant
	 * equality.
	 */
	Set<Participant> getParticipants();

	/**
	 * @return the sub tasks keyed by their id
	 */
	Map<String, TaskInfo> getSubtasks();

	boolean isLocked();

	TransferStatus getTransferStatus();

	/**
	 * Transferor and transferee belong to the transfer that getTransferStatus reports.
	 */
	String getTransferor();

	String getTransferee();

	DelegationStatus getDelegationStatus();

	/**
	 * Delegator and delegatee belong to the delegation that getDelegationStatus reports.
	 */
	String getDelegator();

	String getDelegatee();
}
