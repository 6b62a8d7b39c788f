package com.ralnoro.workflow.engine.mediation;

/**
 * A condition that must hold before a process may start; when it holds, the process starts.
 */
public class ProcessPrecondition extends ProcessConditionalChange {

	private static final long serialVersionUID = 5064364585848702390L;

	public ProcessPrecondition() {
		// Both the condition and the resulting change stay null.
		super(null, null);
	}

	public ProcessPrecondition(ProcessCondition condition) {
		super(condition, new ProcessStateChange(Process.STATE_STARTED));
	}

	public boolean isPrecondition() {
		return true;
	}

	public ProcessPrecondition copy() {
		// Only the condition is copied. The constructor makes a new change to the started state.
		return new ProcessPrecondition((null == condition) ? null : condition.copy());
	}
}
