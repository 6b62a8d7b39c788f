package com.ralnoro.workflow.framework.client;

import java.io.Serializable;

/**
 * One row of a work list element query: a task and the value of one of its data objects.
 */
public class WorkListElement implements Serializable {

	private static final long serialVersionUID = 1L;

	private String taskId;

	/**
	 * Label of the data object that dataObjectValue belongs to; all fields are null until set.
	 */
	private String dataObjectLabel;

	private Object dataObjectValue;

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getDataObjectLabel() {
		return dataObjectLabel;
	}

	public void setDataObjectLabel(String dataObjectLabel) {
		this.dataObjectLabel = dataObjectLabel;
	}

	/**
	 * @return the value: a String, Number or Date
	 */
	public Object getDataObjectValue() {
		return dataObjectValue;
	}

	/**
	 * No type check is made here; any object is stored.
	 */
	public void setDataObjectValue(Object dataObjectValue) {
		this.dataObjectValue = dataObjectValue;
	}
}
