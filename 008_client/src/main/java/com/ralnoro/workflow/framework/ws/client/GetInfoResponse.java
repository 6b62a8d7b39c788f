package com.ralnoro.workflow.framework.ws.client;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for GetInfoResponse complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="GetInfoResponse">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="TaskInfo" type="TaskInfo"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetInfoResponse", propOrder = { "taskInfo" })
public class GetInfoResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	// The TaskInfo is required in the reply schema. Even so, getTaskInfo returns null when the XML
	// that was read did not include the element.
	@XmlElement(name = "TaskInfo", required = true)
	protected TaskInfo taskInfo;

	/**
	 * Gets the value of the taskInfo property.
	 * 
	 * @return possible object is {@link TaskInfo }
	 * 
	 */
	public TaskInfo getTaskInfo() {
		return taskInfo;
	}

	/**
	 * Sets the value of the taskInfo property.
	 * 
	 * @param value
	 *            allowed object is {@link TaskInfo }
	 * 
	 */
	public void setTaskInfo(TaskInfo value) {
		this.taskInfo = value;
	}

}
