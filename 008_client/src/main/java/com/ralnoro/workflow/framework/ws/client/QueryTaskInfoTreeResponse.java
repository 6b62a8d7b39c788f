/*
 * A JAXB response wrapper holding a list of TaskInfo entries; the getter creates an empty list
 * lazily, so callers get no null.
 */
package com.ralnoro.workflow.framework.ws.client;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for QueryTaskInfoTreeResponse complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "QueryTaskInfoTreeResponse", propOrder = { "taskInfo" })
public class QueryTaskInfoTreeResponse implements Serializable {

	private static final long serialVersionUID = 1L;
	@XmlElement(name = "TaskInfo")
	protected List<TaskInfo> taskInfo;

	// Returns the live list, not a copy, so additions show up in this response; it returns an
	// empty list if nothing was set or after setTaskInfo(null).
	public List<TaskInfo> getTaskInfo() {
		if (taskInfo == null) {
			taskInfo = new ArrayList<TaskInfo>();
		}
		return taskInfo;
	}

	public void setTaskInfo(List<TaskInfo> taskInfo) {
		this.taskInfo = taskInfo;
	}

}
