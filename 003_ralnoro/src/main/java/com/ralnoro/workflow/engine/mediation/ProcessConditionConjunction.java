/*
 * Groups conditions under the AND kind in a set, which by default keeps insertion order. copy
 * rebuilds the whole tree by asking each child to copy itself. equals compares the printed sets,
 * so child order counts there, but it does not count in the hash.
 */
package com.ralnoro.workflow.engine.mediation;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Holds when all of its conditions hold.
 */
public class ProcessConditionConjunction implements ProcessCondition, com.ralnoro.workflow.mediation.Conjunction {

	private static final long serialVersionUID = 1L;

	protected Set<ProcessCondition> conditions;

	public ProcessConditionConjunction() {
		this(new LinkedHashSet<ProcessCondition>());
	}

	public ProcessConditionConjunction(Set<ProcessCondition> conditions) {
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
		return ProcessConditionType.AND;
	}

	public ProcessCondition copy() {
		Set<ProcessCondition> copies = new LinkedHashSet<ProcessCondition>();
		if (null != conditions) {
			for (ProcessCondition condition : conditions) {
				// Each child copies itself, so the new conjunction shares no condition objects
				// with this one.
				copies.add(condition.copy());
			}
		}
		return new ProcessConditionConjunction(copies);
	}

	@Override
	public boolean equals(Object o) {
		return (o instanceof ProcessConditionConjunction) && String.valueOf(conditions).equals(String.valueOf(((ProcessConditionConjunction) o).conditions));
	}

	@Override
	public int hashCode() {
		// A set's hash is the sum of its members' hashes, so reordered children hash alike; a null
		// set gives 0.
		return (null == conditions) ? 0 : conditions.hashCode();
	}
}
