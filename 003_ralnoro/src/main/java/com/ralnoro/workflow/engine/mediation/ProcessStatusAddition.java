/*
 * Holds the id of the status to add to a process's current statuses. The id is stored as passed,
 * with no null check, and getType reports ADD_STATUS.
 */
package com.ralnoro.workflow.engine.mediation;

import com.ralnoro.workflow.engine.WorkflowObjectId;

/**
 * Adds a status to the current statuses of a process.
 */
public class ProcessStatusAddition extends ProcessChange {

	private static final long serialVersionUID = -4377383958633707893L;

	protected WorkflowObjectId newStatusId;

	public ProcessStatusAddition(WorkflowObjectId newStatusId) {
		this.newStatusId = newStatusId;
	}

	public WorkflowObjectId getNewStatusId() {
		return newStatusId;
	}

	public ProcessChangeType getType() {
		return ProcessChangeType.ADD_STATUS;
	}
}
