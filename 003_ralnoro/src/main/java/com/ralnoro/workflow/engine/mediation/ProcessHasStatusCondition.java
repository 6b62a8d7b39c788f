/*
 * Models the condition that a process currently carries a given status, holding both as workflow
 * object ids. The String constructor converts both arguments through toId before delegating.
 * Equality and hashing compare the toString text of the two ids, so separately built conditions
 * with the same ids match. copy builds a new instance with the same id objects.
 */
package com.ralnoro.workflow.engine.mediation;

import com.ralnoro.workflow.engine.WorkflowObjectId;

/**
 * Holds when a process has a status among its current statuses.
 */
public class ProcessHasStatusCondition extends AbstractProcessCondition {

	private static final long serialVersionUID = -5700516931498327413L;

	protected WorkflowObjectId statusId;

	public ProcessHasStatusCondition(WorkflowObjectId processId, WorkflowObjectId statusId) {
		super(processId);
		this.statusId = statusId;
	}

	public ProcessHasStatusCondition(String processId, String statusId) {
		this(toId(processId), toId(statusId));
	}

	public WorkflowObjectId getStatusId() {
		return statusId;
	}

	public void setStatusId(WorkflowObjectId statusId) {
		this.statusId = statusId;
	}

	public ProcessConditionType getType() {
		return ProcessConditionType.HAS_STATUS;
	}

	public ProcessCondition copy() {
		return new ProcessHasStatusCondition(processId, statusId);
	}

	@Override
	public boolean equals(Object o) {
		return (o instanceof ProcessHasStatusCondition)
				&& String.valueOf(processId).equals(String.valueOf(((ProcessHasStatusCondition) o).processId))
				&& String.valueOf(statusId).equals(String.valueOf(((ProcessHasStatusCondition) o).statusId));
	}

	@Override
	public int hashCode() {
		// Mixes the same text forms that equals compares, as processHash * 31 + statusHash; a null
		// id hashes as the text "null".
		return String.valueOf(processId).hashCode() * 31 + String.valueOf(statusId).hashCode();
	}
}
