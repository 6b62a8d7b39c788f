package com.ralnoro.workflow.engine.mediation;

/**
 * A change (for example a new status) made to a process when a condition holds.
 */
public class ProcessChangeCondition extends ProcessConditionalChange {

	private static final long serialVersionUID = -2402829770012546520L;

	public ProcessChangeCondition() {
		super(null, null);
	}

	public ProcessChangeCondition(ProcessCondition condition, ProcessChange resultingChange) {
		super(condition, resultingChange);
	}

	public boolean isPrecondition() {
		return false;
	}

	public ProcessChangeCondition copy() {
		// Only the condition is deep-copied. The resulting change is shared, and realId and taskId
		// are left unset.
		return new ProcessChangeCondition((null == condition) ? null : condition.copy(), resultingChange);
	}
}
