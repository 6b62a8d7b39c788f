/*
 * Holds the id of the status to take out of a process's current statuses. The id is stored as
 * passed, with no null check, and getType reports REMOVE_STATUS.
 */
package com.ralnoro.workflow.engine.mediation;

import com.ralnoro.workflow.engine.WorkflowObjectId;

/**
 * Removes a status from the current statuses of a process.
 */
public class ProcessStatusRemoval extends ProcessChange {

	private static final long serialVersionUID = 8014316880393474563L;

	protected WorkflowObjectId oldStatusId;

	public ProcessStatusRemoval(WorkflowObjectId oldStatusId) {
		this.oldStatusId = oldStatusId;
	}

	public WorkflowObjectId getOldStatusId() {
		return oldStatusId;
	}

	public ProcessChangeType getType() {
		return ProcessChangeType.REMOVE_STATUS;
	}
}
