package com.ralnoro.workflow.framework.ws.client;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for ReleaseParameters complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ReleaseParameters", propOrder = { "taskId" })
public class ReleaseParameters implements Serializable {

	private static final long serialVersionUID = 1L;

	// Required in the schema; a null here is written as an absent element, not rejected by this
	// class.
	@XmlElement(name = "TaskId", required = true)
	protected String taskId;

	/**
	 * Gets the value of the taskId property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getTaskId() {
		// The task id is passed as a string and is not checked here.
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

}
