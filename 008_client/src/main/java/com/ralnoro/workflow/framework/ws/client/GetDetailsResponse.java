package com.ralnoro.workflow.framework.ws.client;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for GetDetailsResponse complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="GetDetailsResponse">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Task" type="Task"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetDetailsResponse", propOrder = { "task" })
public class GetDetailsResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	// The Task is required in the reply schema. Even so, getTask returns null when the XML that
	// was read did not include the element.
	@XmlElement(name = "Task", required = true)
	protected Task task;

	/**
	 * Gets the value of the task property.
	 * 
	 * @return possible object is {@link Task }
	 * 
	 */
	public Task getTask() {
		return task;
	}

	/**
	 * Sets the value of the task property.
	 * 
	 * @param value
	 *            allowed object is {@link Task }
	 * 
	 */
	public void setTask(Task value) {
		this.task = value;
	}

}
