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
 * Java class for GetWorkflowDefinitionsResponse complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="GetWorkflowDefinitionsResponse">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="ProcessDefinitionInfo" type="ProcessDefinitionInfo" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetWorkflowDefinitionsResponse", propOrder = { "processDefinitionInfo" })
public class GetWorkflowDefinitionsResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	// The element repeats once for each definition in the list. An empty list produces no elements
	// and is read back as an empty list, not null.
	@XmlElement(name = "ProcessDefinitionInfo")
	protected List<ProcessDefinitionInfo> processDefinitionInfo;

	/**
	 * Gets the value of the processDefinitionInfo property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getProcessDefinitionInfo().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link ProcessDefinitionInfo }
	 */
	public List<ProcessDefinitionInfo> getProcessDefinitionInfo() {
		// The list is created on first access, so this getter never returns null, even when the
		// reply contained no definitions.
		if (processDefinitionInfo == null) {
			processDefinitionInfo = new ArrayList<ProcessDefinitionInfo>();
		}
		return this.processDefinitionInfo;
	}

	/**
	 * @param processDefinitionInfo
	 *            the processDefinitionInfo to set
	 */
	public void setProcessDefinitionInfo(
			List<ProcessDefinitionInfo> processDefinitionInfo) {
		// The caller's list is stored without being copied. If null is stored, the next getter
		// call replaces it with an empty list.
		this.processDefinitionInfo = processDefinitionInfo;
	}

}
