package com.ralnoro.workflow.framework.ws.client;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Holds information about a particular work list item.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WorkListItem", propOrder = { "taskInfo", "data" })
public class WorkListItem implements Serializable {
	private static final long serialVersionUID = 1L;
	// TaskInfo is required, while Data may be missing, in which case getData returns an empty
	// list.
	@XmlElement(name = "TaskInfo", required = true)
	protected TaskInfo taskInfo;
	@XmlElement(name = "Data")
	protected List<TaskData> data;

	/**
	 * getTaskInfo
	 *
	 * @return TaskInfo value of taskInfo
	 */
	public TaskInfo getTaskInfo() {
		return taskInfo;
	}

	/**
	 * setTaskInfo
	 *
	 * @param value set taskInfo to value
	 */
	public void setTaskInfo(TaskInfo value) {
		this.taskInfo = value;
	}

	/**
	 * Gets the value of the data property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getData().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link TaskData }
	 * 
	 */
	public List<TaskData> getData() {
		// Lazy creation keeps getData from ever returning null, even when the Data element was
		// absent.
		if (data == null) {
			data = new ArrayList<TaskData>();
		}
		return this.data;
	}

	/**
	 * setData
	 *
	 * @param data set data to value
	 */
	public void setData(List<TaskData> data) {
		// Setting null is allowed; the next getData call then creates a fresh empty list.
		this.data = data;
	}

}
