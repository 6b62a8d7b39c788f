package com.ralnoro.workflow.framework.ws.client;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for GetWorkflowDefinitionResponse complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="GetWorkflowDefinitionResponse">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="ProcessDefinitionInfo" type="ProcessDefinitionInfo"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetWorkflowDefinitionResponse", propOrder = { "processDefinitionInfo" })
public class GetWorkflowDefinitionResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	// The single definition is required in the reply schema. Even so, the getter returns null when
	// the XML that was read did not include the element.
	@XmlElement(name = "ProcessDefinitionInfo", required = true)
	protected ProcessDefinitionInfo processDefinitionInfo;

	/**
	 * Gets the value of the processDefinitionInfo property.
	 * 
	 * @return possible object is {@link ProcessDefinitionInfo }
	 * 
	 */
	public ProcessDefinitionInfo getProcessDefinitionInfo() {
		return processDefinitionInfo;
	}

	/**
	 * Sets the value of the processDefinitionInfo property.
	 * 
	 * @param value
	 *            allowed object is {@link ProcessDefinitionInfo }
	 * 
	 */
	public void setProcessDefinitionInfo(ProcessDefinitionInfo value) {
		this.processDefinitionInfo = value;
	}

}
