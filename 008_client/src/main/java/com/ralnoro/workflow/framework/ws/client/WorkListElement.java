package com.ralnoro.workflow.framework.ws.client;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Provides information on one element of work list data.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WorkListElement", propOrder = { "taskId", "dataObjectLabel", "dataObjectValue" })
public class WorkListElement implements Serializable {
	// A flat task, label and value triple used in work list data.
	private static final long serialVersionUID = 1L;
	@XmlElement(name = "TaskId", required = true)
	protected String taskId;
	@XmlElement(name = "DataObjectLabel", required = true)
	protected String dataObjectLabel;
	// Typed as Object, so the marshalled form depends on the value's runtime type, which JAXB must
	// be able to bind.
	@XmlElement(name = "DataObjectValue", required = true)
	protected Object dataObjectValue;

	/**
	 * getTaskId
	 *
	 * @return String value of taskId
	 */
	public String getTaskId() {
		// Required in the schema, but nothing here rejects a null task ID.
		return taskId;
	}

	/**
	 * setTaskId
	 *
	 * @param value set taskId to value
	 */
	public void setTaskId(String value) {
		this.taskId = value;
	}

	/**
	 * getDataObjectLabel
	 *
	 * @return String value of dataObjectLabel
	 */
	public String getDataObjectLabel() {
		return dataObjectLabel;
	}

	/**
	 * setDataObjectLabel
	 *
	 * @param value set dataObjectLabel to value
	 */
	public void setDataObjectLabel(String value) {
		this.dataObjectLabel = value;
	}

	/**
	 * getDataObjectValue
	 *
	 * @return Object value of dataObjectValue
	 */
	public Object getDataObjectValue() {
		return dataObjectValue;
	}

	/**
	 * setDataObjectValue
	 *
	 * @param value set dataObjectValue to value
	 */
	public void setDataObjectValue(Object value) {
		this.dataObjectValue = value;
	}

}
