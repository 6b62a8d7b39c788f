package com.ralnoro.workflow.framework.client;

/**
 * Compares a field of the task's parent with a value.
 */
public class TaskParentQueryRestriction extends QueryComponentRestriction {

	private static final long serialVersionUID = 1L;

	/**
	 * Arguments go unchecked to the superclass; only the restriction type marks the parent as
	 * compared.
	 */
	public TaskParentQueryRestriction(FieldId fieldId, LogicComparator fieldComparator, Object fieldValue) {
		super(fieldId, fieldComparator, fieldValue);
	}

	@Override
	public RestrictionType getRestrictionType() {
		return RestrictionType.TaskParentQueryRestriction;
	}
}
