package com.ralnoro.workflow.framework.client;

import java.io.Serializable;

/**
 * Sorts work list elements by the value of a data object. Text, number and date data objects can
 * be sorted by.
 */
public class DataObjectSortColumn implements Serializable {

	private static final long serialVersionUID = 1L;

	private String labelName;

	/**
	 * Only text, number and date types can be sorted by; no setter checks this.
	 */
	private DataObject.ObjectType dataObjectType;

	/**
	 * Null until set; no default direction is applied here.
	 */
	private QueryOptions.SortDirection sortDirection;

	public String getLabelName() {
		return labelName;
	}

	public void setLabelName(String labelName) {
		this.labelName = labelName;
	}

	public DataObject.ObjectType getDataObjectType() {
		return dataObjectType;
	}

	public void setDataObjectType(DataObject.ObjectType dataObjectType) {
		this.dataObjectType = dataObjectType;
	}

	public QueryOptions.SortDirection getSortDirection() {
		return sortDirection;
	}

	public void setSortDirection(QueryOptions.SortDirection sortDirection) {
		this.sortDirection = sortDirection;
	}
}
