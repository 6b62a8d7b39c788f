package com.ralnoro.workflow.framework.client;

/**
 * Compares a field of the task itself with a value.
 */
public class TaskQueryRestriction extends QueryComponentRestriction {

	private static final long serialVersionUID = 1L;

	/**
	 * Arguments go unchecked to the superclass; the restriction type marks the task itself.
	 */
	public TaskQueryRestriction(FieldId fieldId, LogicComparator fieldComparator, Object fieldValue) {
		super(fieldId, fieldComparator, fieldValue);
	}

	@Override
	public RestrictionType getRestrictionType() {
		return RestrictionType.TaskQueryRestriction;
	}
}
