package com.ralnoro.workflow.framework.ws.client;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Holds the parameters for stopping a process.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "StopParameters", propOrder = { "processId" })
public class StopParameters implements Serializable {
	// The stop request body carries the process ID alone; no other element is marshalled.
	private static final long serialVersionUID = 1L;
	// Declared required, so the schema expects a ProcessId element in every stop request, even
	// though the setter accepts null.
	@XmlElement(name = "ProcessId", required = true)
	protected String processId;

	/**
	 * getProcessId
	 *
	 * @return String value of processId
	 */
	public String getProcessId() {
		return processId;
	}

	/**
	 * setProcessId
	 *
	 * @param value set processId to value
	 */
	public void setProcessId(String value) {
		this.processId = value;
	}

}
