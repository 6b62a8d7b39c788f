package com.ralnoro.workflow.framework.ws.client;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for DeleteParameters complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="DeleteParameters">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="ProcessId" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DeleteParameters", propOrder = { "processId" })
public class DeleteParameters implements Serializable {
	// ProcessId is the only element in the request. It is marked required, yet setProcessId
	// accepts null without checking it.
	private static final long serialVersionUID = 1L;
	@XmlElement(name = "ProcessId", required = true)
	protected String processId;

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

}
