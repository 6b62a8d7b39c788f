package com.ralnoro.workflow.engine.mediation;

import com.ralnoro.workflow.engine.WorkflowObjectId;

/**
 * A workflow object that belongs to a process: an operand, a status or a policy.
 */
public abstract class ProcessAssociatedObject extends ProcessMediationObject {

	private static final long serialVersionUID = 2868230839802700281L;

	protected WorkflowObjectId process;
	/**
	 * Off by default: the object is visible only to its own process unless this is set.
	 */
	protected boolean subtreeScope = false;

	/**
	 * @return the id of the process that holds this object
	 */
	public WorkflowObjectId getProcess() {
		return process;
	}

	public void setProcess(WorkflowObjectId process) {
		this.process = process;
	}

	/**
	 * @return true if the object is visible to the subprocesses of its process
	 */
	public boolean isSubtreeScope() {
		return subtreeScope;
	}

	public void setSubtreeScope(boolean subtreeScope) {
		this.subtreeScope = subtreeScope;
	}
}
