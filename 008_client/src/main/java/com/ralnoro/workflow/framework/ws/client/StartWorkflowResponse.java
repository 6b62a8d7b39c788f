package com.ralnoro.workflow.framework.ws.client;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for StartWorkflowResponse complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "StartWorkflowResponse", propOrder = { "processId" })
public class StartWorkflowResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	// The id of the process that was started; read it after the call.
	@XmlElement(name = "ProcessId", required = true)
	protected String processId;

	/**
	 * Gets the value of the processId property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getProcessId() {
		// Returns null if the reply had no ProcessId element.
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

}
