/*
 * Groups conditions under the OR kind in a set, which by default keeps insertion order. The
 * constructor and the setter keep the given set itself rather than a copy.
 */
package com.ralnoro.workflow.engine.mediation;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Holds when any of its conditions hold.
 */
public class ProcessConditionDisjunction implements ProcessCondition {

	private static final long serialVersionUID = 1L;

	protected Set<ProcessCondition> conditions;

	public ProcessConditionDisjunction() {
		this(new LinkedHashSet<ProcessCondition>());
	}

	public ProcessConditionDisjunction(Set<ProcessCondition> conditions) {
		this.conditions = conditions;
	}

	public Set<ProcessCondition> getConditions() {
		return conditions;
	}

	public void setConditions(Set<ProcessCondition> conditions) {
		this.conditions = conditions;
	}

	public void addCondition(ProcessCondition condition) {
		conditions.add(condition);
	}

	public ProcessConditionType getType() {
		return ProcessConditionType.OR;
	}

	public ProcessCondition copy() {
		// Builds a fresh set of deep copies; a null set gives an empty disjunction rather than a
		// null one.
		Set<ProcessCondition> copies = new LinkedHashSet<ProcessCondition>();
		if (null != conditions) {
			for (ProcessCondition condition : conditions) {
				copies.add(condition.copy());
			}
		}
		return new ProcessConditionDisjunction(copies);
	}

	@Override
	public boolean equals(Object o) {
		// Two disjunctions are equal when both sets print the same text, so sets that hold equal
		// children in different orders are not equal.
		return (o instanceof ProcessConditionDisjunction) && String.valueOf(conditions).equals(String.valueOf(((ProcessConditionDisjunction) o).conditions));
	}

	@Override
	public int hashCode() {
		return (null == conditions) ? 0 : conditions.hashCode();
	}
}
