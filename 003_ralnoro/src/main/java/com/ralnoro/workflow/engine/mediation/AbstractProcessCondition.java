package com.ralnoro.workflow.engine.mediation;

import com.ralnoro.workflow.engine.WorkflowObjectId;

/**
 * A condition on one process, named by its id.
 */
public abstract class AbstractProcessCondition implements ProcessCondition {

	private static final long serialVersionUID = 4626946599346052536L;

	protected WorkflowObjectId processId;

	/**
	 * The id is not checked and may be null.
	 */
	protected AbstractProcessCondition(WorkflowObjectId processId) {
		this.processId = processId;
	}

	/**
	 * @return the id of the process the condition is about
	 */
	public WorkflowObjectId getProcessId() {
		return processId;
	}

	public void setProcessId(WorkflowObjectId processId) {
		this.processId = processId;
	}

	/**
	 * A null id stays null instead of becoming an id built from null.
	 */
	protected static WorkflowObjectId toId(String id) {
		return (null == id) ? null : new WorkflowObjectId(id);
	}
}
