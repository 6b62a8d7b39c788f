package com.ralnoro.workflow.framework.ws.client;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Provides the value for the task--used with {@link WorkListItem} objects.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TaskData", propOrder = { "path", "value" })
public class TaskData implements Serializable {
	// Pairs a slash-delimited path with its DataValue; both elements are declared required.
	private static final long serialVersionUID = 1L;
	@XmlElement(name = "Path", required = true)
	protected String path;
	@XmlElement(name = "Value", required = true)
	protected DataValue value;

	/**
	 * getPath
	 *
	 * @return String value of path
	 */
	public String getPath() {
		// No format check is made here; the path is stored exactly as it is given.
		return path;
	}

	/**
	 * setPath
	 *
	 * @param value set path to value
	 */
	public void setPath(String value) {
		this.path = value;
	}

	/**
	 * getValue
	 *
	 * @return DataValue value of value
	 */
	public DataValue getValue() {
		return value;
	}

	/**
	 * setValue
	 *
	 * @param value set value to value
	 */
	public void setValue(DataValue value) {
		this.value = value;
	}

}
