/*
 * A JAXB response wrapper holding the TaskInfo entries of an info query; its getter creates an
 * empty list on first use, so it never returns null.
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
 * <p>Java class for QueryInfoResponse complex type.
 *
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "QueryInfoResponse", propOrder = { "taskInfo" })
public class QueryInfoResponse implements Serializable {

	private static final long serialVersionUID = 1L;
	@XmlElement(name = "TaskInfo")
	protected List<TaskInfo> taskInfo;

	// Returns the stored list itself, not a copy, so anything added to it changes this response;
	// when no TaskInfo element was set, it returns a new empty list.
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
