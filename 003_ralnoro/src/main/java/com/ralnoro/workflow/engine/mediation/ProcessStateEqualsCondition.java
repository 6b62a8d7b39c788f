/*
 * Models the condition that a process is in one given numeric state. The String/Integer
 * constructor converts the process id through toId and maps a null state to 0. Two conditions are
 * equal when their process ids have the same toString text and their states are the same int.
 */
package com.ralnoro.workflow.engine.mediation;

import com.ralnoro.workflow.engine.WorkflowObjectId;

/**
 * Holds when a process is in a given state.
 */
public class ProcessStateEqualsCondition extends AbstractProcessCondition {

	private static final long serialVersionUID = 6431585520569016062L;

	protected int state;

	public ProcessStateEqualsCondition(WorkflowObjectId processId, int state) {
		super(processId);
		this.state = state;
	}

	public ProcessStateEqualsCondition(String processId, Integer state) {
		this(toId(processId), (null == state) ? 0 : state.intValue());
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public ProcessConditionType getType() {
		return ProcessConditionType.STATE_EQUALS;
	}

	public ProcessCondition copy() {
		return new ProcessStateEqualsCondition(processId, state);
	}

	@Override
	public boolean equals(Object o) {
		return (o instanceof ProcessStateEqualsCondition)
				&& String.valueOf(processId).equals(String.valueOf(((ProcessStateEqualsCondition) o).processId))
				&& state == ((ProcessStateEqualsCondition) o).state;
	}

	@Override
	public int hashCode() {
		// Hashes the same parts that equals compares, as idTextHash * 31 + state.
		return String.valueOf(processId).hashCode() * 31 + state;
	}
}
