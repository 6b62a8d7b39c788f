package com.ralnoro.workflow.engine.mediation;

/**
 * A change of a process that is made when a condition holds.
 */
public abstract class ProcessConditionalChange extends ProcessChange {

	private static final long serialVersionUID = -8862770131565519834L;

	/**
	 * Database id; per copy(), copies leave it unset.
	 */
	protected Long realId;
	/**
	 * Id of the process holding this change, in string form.
	 */
	protected String taskId;
	protected ProcessCondition condition;
	protected ProcessChange resultingChange;

	protected ProcessConditionalChange(ProcessCondition condition, ProcessChange resultingChange) {
		this.condition = condition;
		this.resultingChange = resultingChange;
	}

	/**
	 * @return true for a precondition, which must hold before the process may start
	 */
	public abstract boolean isPrecondition();

	/**
	 * @return a copy with a deep copy of the condition and no database ids
	 */
	public abstract ProcessConditionalChange copy();

	public ProcessChangeType getType() {
		// Every conditional change reports CHANGE_CONDITION; the kind of change it makes is in
		// resultingChange.
		return ProcessChangeType.CHANGE_CONDITION;
	}

	public Long getRealId() {
		return realId;
	}

	public void setRealId(Long realId) {
		this.realId = realId;
	}

	/**
	 * @return the id of the process holding this conditional change
	 */
	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public ProcessCondition getCondition() {
		return condition;
	}

	public void setCondition(ProcessCondition condition) {
		this.condition = condition;
	}

	public ProcessChange getResultingChange() {
		return resultingChange;
	}

	public void setResultingChange(ProcessChange resultingChange) {
		this.resultingChange = resultingChange;
	}
}
