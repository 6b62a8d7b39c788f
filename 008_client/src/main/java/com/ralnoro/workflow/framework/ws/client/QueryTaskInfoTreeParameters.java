/*
 * Request parameters naming one task by id and saying whether its parent is included; a
 * field-access JAXB bean whose accessors only store and return values.
 */
package com.ralnoro.workflow.framework.ws.client;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for QueryTaskInfoTreeParameters complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "QueryTaskInfoTreeParameters", propOrder = { "taskId", "includeParent" })
public class QueryTaskInfoTreeParameters implements Serializable {

	private static final long serialVersionUID = 1L;
	// Declared required, but the setter accepts null and does no checking.
	@XmlElement(name = "TaskId", required = true)
	protected String taskId;
	// A primitive boolean, so it is false unless set, matching the declared default.
	@XmlElement(name = "IncludeParent", defaultValue = "false")
	protected boolean includeParent;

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

}
