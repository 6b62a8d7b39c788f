package com.ralnoro.workflow.framework.client;

/**
 * Restricts the tasks to those with a data object whose field (e.g. its label) and whose value
 * compare as given.
 */
public class DataObjectQueryRestriction extends QueryComponentRestriction {

	private static final long serialVersionUID = 1L;

	private LogicComparator dataComparator;

	private Object dataValue;

	/**
	 * fieldId, fieldComparator and fieldValue select the data object; dataComparator and dataValue
	 * test its value. No argument is checked for null.
	 */
	public DataObjectQueryRestriction(FieldId fieldId, LogicComparator fieldComparator, Object fieldValue,
			LogicComparator dataComparator, Object dataValue) {
		super(fieldId, fieldComparator, fieldValue);
		this.dataComparator = dataComparator;
		this.dataValue = dataValue;
	}

	public LogicComparator getDataComparator() {
		return dataComparator;
	}

	/**
	 * @return a String, Number or Date
	 */
	public Object getDataValue() {
		return dataValue;
	}

	@Override
	public RestrictionType getRestrictionType() {
		return RestrictionType.DataObjectQueryRestriction;
	}
}
