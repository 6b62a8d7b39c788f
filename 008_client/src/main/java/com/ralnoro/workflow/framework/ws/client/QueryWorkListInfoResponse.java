package com.ralnoro.workflow.framework.ws.client;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for QueryWorkListInfoResponse complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "QueryWorkListInfoResponse", propOrder = { "taskInfo" })
public class QueryWorkListInfoResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	// No required flag, so an empty list marshals as no TaskInfo elements at all.
	@XmlElement(name = "TaskInfo")
	protected List<TaskInfo> taskInfo;

	/**
	 * Gets the value of the taskInfo property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside
	 * the JAXB object.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getTaskInfo().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link TaskInfo }
	 * 
	 * 
	 */
	public List<TaskInfo> getTaskInfo() {
		// Lazily creating the list means callers never see null from this getter, even after
		// setTaskInfo(null).
		if (taskInfo == null) {
			taskInfo = new ArrayList<TaskInfo>();
		}
		return this.taskInfo;
	}

	public void setTaskInfo(List<TaskInfo> taskInfo) {
		// Stores the caller's list itself, so later changes to it change this response.
		this.taskInfo = taskInfo;
	}

}
