package com.ralnoro.workflow.framework.client;

/**
 * Compares a field of a transition (status) of the task with a value.
 */
public class TransitionQueryRestriction extends QueryComponentRestriction {

	private static final long serialVersionUID = 1L;

	/**
	 * Arguments go unchecked to the superclass; only the restriction type marks a transition as
	 * compared.
	 */
	public TransitionQueryRestriction(FieldId fieldId, LogicComparator fieldComparator, Object fieldValue) {
		super(fieldId, fieldComparator, fieldValue);
	}

	@Override
	public RestrictionType getRestrictionType() {
		return RestrictionType.TransitionQueryRestriction;
	}
}
