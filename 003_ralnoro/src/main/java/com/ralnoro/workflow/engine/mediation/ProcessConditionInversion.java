/*
 * Wraps one condition under the NOT kind. getCondition and getProcessCondition return the same
 * field, and copy, equals and hashCode all pass through to that field, allowing null.
 */
package com.ralnoro.workflow.engine.mediation;

/**
 * Holds when its condition does not hold.
 */
public class ProcessConditionInversion implements ProcessCondition {

	private static final long serialVersionUID = -2214338391412862330L;

	protected ProcessCondition processCondition;

	public ProcessConditionInversion(ProcessCondition processCondition) {
		this.processCondition = processCondition;
	}

	public ProcessCondition getProcessCondition() {
		return processCondition;
	}

	/**
	 * Same as {@link #getProcessCondition}.
	 */
	public ProcessCondition getCondition() {
		return processCondition;
	}

	public void setProcessCondition(ProcessCondition processCondition) {
		this.processCondition = processCondition;
	}

	public ProcessConditionType getType() {
		return ProcessConditionType.NOT;
	}

	public ProcessCondition copy() {
		// A null inner condition stays null in the copy instead of failing.
		return new ProcessConditionInversion((null == processCondition) ? null : processCondition.copy());
	}

	@Override
	public boolean equals(Object o) {
		// Compares the inner conditions by their printed text; two null inner conditions both
		// print as null and so are equal.
		return (o instanceof ProcessConditionInversion)
				&& String.valueOf(processCondition).equals(String.valueOf(((ProcessConditionInversion) o).processCondition));
	}

	@Override
	public int hashCode() {
		return (null == processCondition) ? 0 : processCondition.hashCode();
	}
}
