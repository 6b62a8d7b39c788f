package com.ralnoro.workflow.framework.client;

/**
 * A restriction that compares a field of a task, of its parent, its root, a data object or a
 * transition with a value.
 */
public abstract class QueryComponentRestriction extends QueryRestriction {

	private static final long serialVersionUID = 1L;

	public enum FieldId {
		ID, LABEL, TASK_START_DATE, TASK_END_DATE, TASK_DUE_DATE, TASK_SCHEDULED_DATE, TASK_STATE
	}

	/**
	 * The comparisons; the value is the SQL operator.
	 */
	public enum LogicComparator {
		/**
		 * value() gives the SQL text; CONTAINS gives "like", so wildcards in the compared value
		 * follow SQL LIKE rules.
		 */
		EQUALS("="), NOT_EQUALS("<>"), LESS_THAN("<"), LESS_THAN_OR_EQUALS("<="), GREATER_THAN(">"),
		GREATER_THAN_OR_EQUALS(">="), CONTAINS("like");

		private final String value;

		LogicComparator(String value) {
			this.value = value;
		}

		public String value() {
			return value;
		}
	}

	private FieldId fieldId;

	private LogicComparator fieldComparator;

	private Object fieldValue;

	/**
	 * Only subclasses create it, and each names the compared component through its restriction
	 * type. No argument is checked.
	 */
	protected QueryComponentRestriction(FieldId fieldId, LogicComparator fieldComparator, Object fieldValue) {
		this.fieldId = fieldId;
		this.fieldComparator = fieldComparator;
		this.fieldValue = fieldValue;
	}

	public FieldId getFieldId() {
		return fieldId;
	}

	public LogicComparator getFieldComparator() {
		return fieldComparator;
	}

	public Object getFieldValue() {
		return fieldValue;
	}
}
