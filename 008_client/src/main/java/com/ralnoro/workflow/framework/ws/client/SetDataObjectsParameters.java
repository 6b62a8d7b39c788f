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
 * Java class for SetDataObjectsParameters complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SetDataObjectsParameters", propOrder = { "taskId", "taskData" })
public class SetDataObjectsParameters implements Serializable {

	private static final long serialVersionUID = 1L;

	// TaskId is required; TaskData may be empty.
	@XmlElement(name = "TaskId", required = true)
	protected String taskId;
	// Each TaskData entry becomes one repeated element in list order.
	@XmlElement(name = "TaskData")
	protected List<TaskData> taskData;

	/**
	 * Gets the value of the taskId property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getTaskId() {
		return taskId;
	}

	/**
	 * Sets the value of the taskId property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setTaskId(String value) {
		this.taskId = value;
	}

	/**
	 * Gets the value of the taskData property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside
	 * the JAXB object.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getTaskData().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link TaskData }
	 * 
	 * 
	 */
	public List<TaskData> getTaskData() {
		// Lazily creates the list so callers can add items directly.
		if (taskData == null) {
			taskData = new ArrayList<TaskData>();
		}
		return this.taskData;
	}

	public void setTaskData(List<TaskData> taskData) {
		// Stores the reference as given, so a null is later replaced by a new empty list.
		this.taskData = taskData;
	}

}
