package com.ralnoro.workflow.framework.client;

/**
 * Compares a field of the task's root with a value.
 */
public class TaskRootQueryRestriction extends QueryComponentRestriction {

	private static final long serialVersionUID = 1L;

	/**
	 * Arguments go unchecked to the superclass; only the restriction type marks the root as
	 * compared.
	 */
	public TaskRootQueryRestriction(FieldId fieldId, LogicComparator fieldComparator, Object fieldValue) {
		super(fieldId, fieldComparator, fieldValue);
	}

	@Override
	public RestrictionType getRestrictionType() {
		return RestrictionType.TaskRootQueryRestriction;
	}
}
