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
 * Java class for StartParameters complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "StartParameters", propOrder = { "processId", "taskData" })
public class StartParameters implements Serializable {

	private static final long serialVersionUID = 1L;

	// ProcessId is required; TaskData may be absent.
	@XmlElement(name = "ProcessId", required = true)
	protected String processId;
	// Optional repeated element; each entry is written in list order.
	@XmlElement(name = "TaskData")
	protected List<TaskData> taskData;

	/**
	 * Gets the value of the processId property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getProcessId() {
		return processId;
	}

	/**
	 * Sets the value of the processId property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setProcessId(String value) {
		this.processId = value;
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
		// Lazy creation keeps this getter from returning null.
		if (taskData == null) {
			taskData = new ArrayList<TaskData>();
		}
		return this.taskData;
	}

	public void setTaskData(List<TaskData> taskData) {
		// Keeps the caller's list itself rather than a copy.
		this.taskData = taskData;
	}

}
