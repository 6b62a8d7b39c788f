/*
 * Carries the target state of a process as a plain int. The Integer constructor maps null to 0
 * before delegating, and getType reports CHANGE_STATE.
 */
package com.ralnoro.workflow.engine.mediation;

/**
 * Moves a process to a new state.
 */
public class ProcessStateChange extends ProcessChange {

	private static final long serialVersionUID = -6146373926419633400L;

	protected int newState;

	public ProcessStateChange(int newState) {
		this.newState = newState;
	}

	public ProcessStateChange(Integer newState) {
		this((null == newState) ? 0 : newState.intValue());
	}

	public int getNewState() {
		return newState;
	}

	public ProcessChangeType getType() {
		return ProcessChangeType.CHANGE_STATE;
	}
}
