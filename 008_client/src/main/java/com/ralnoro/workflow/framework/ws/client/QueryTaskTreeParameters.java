/*
 * Request parameters naming a task id plus three boolean switches for parent, data objects and
 * transitions. The two exclude flags are negative, so their false default means data objects and
 * transitions are kept. It is a field-access JAXB bean, and its accessors do no checks.
 */
package com.ralnoro.workflow.framework.ws.client;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 *
 *
 * Returns a task tree in the same manner as QueryInfo service, but with
 * sorting.
 *
 *
 * <p>Java class for QueryTaskTreeParameters complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "QueryTaskTreeParameters", propOrder = { "taskId", "includeParent", "excludeDataObjects",
		"excludeTransitions" })
public class QueryTaskTreeParameters implements Serializable {

	private static final long serialVersionUID = 1L;
	// Declared required on the XML side; the setter still accepts null.
	@XmlElement(name = "TaskId", required = true)
	protected String taskId;
	// A primitive boolean that is false until set, so the parent is left out by default.
	@XmlElement(name = "IncludeParent", defaultValue = "false")
	protected boolean includeParent;
	// Setting this to true asks for data objects to be excluded; left at false, they are included.
	@XmlElement(name = "ExcludeDataObjects", defaultValue = "false")
	protected boolean excludeDataObjects;
	// Works like ExcludeDataObjects: true excludes transitions, and the false default keeps them.
	@XmlElement(name = "ExcludeTransitions", defaultValue = "false")
	protected boolean excludeTransitions;

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String value) {
		taskId = value;
	}

	public boolean isIncludeParent() {
		return includeParent;
	}

	public void setIncludeParent(boolean value) {
		includeParent = value;
	}

	public boolean isExcludeDataObjects() {
		return excludeDataObjects;
	}

	public void setExcludeDataObjects(boolean value) {
		excludeDataObjects = value;
	}

	public boolean isExcludeTransitions() {
		return excludeTransitions;
	}

	public void setExcludeTransitions(boolean value) {
		excludeTransitions = value;
	}

}
