/*
 * JAXB root of an objects document. On unmarshalling, each child element that matches the root
 * element of ProcessObject, StatusObject, OperandObject or PolicyObject becomes an instance of
 * that class in one mixed list, in document order. Two version strings ride along as attributes of
 * the root element.
 */
package com.ralnoro.workflow.engine.mediation.xml.objects;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * JAXB form of the <code>objects</code> element that holds the processes,
 * statuses, operands and policies of a workflow.
 */
@XmlRootElement(name = "objects", namespace = "")
@XmlAccessorType(XmlAccessType.FIELD)
public class ObjectsObject {

	/**
	 * One list holds all four kinds, so callers must test each entry's type; a child matching none
	 * of the four root elements gets no entry in this list.
	 */
	@XmlElementRefs({ @XmlElementRef(type = ProcessObject.class), @XmlElementRef(type = StatusObject.class),
			@XmlElementRef(type = OperandObject.class), @XmlElementRef(type = PolicyObject.class) })
	protected List<Object> processOrStatusOrOperand = new ArrayList<Object>();

	/**
	 * Missing attribute leaves this null; setting null leaves the attribute out when marshalling.
	 */
	@XmlAttribute(name = "sas-workflow-studio-version")
	protected String sasWorkflowStudioVersion;

	@XmlAttribute(name = "sas-workflow-xml-version")
	protected String sasWorkflowXmlVersion;

	/**
	 * @return the live list of the process, status, operand and policy objects
	 */
	public List<Object> getProcessOrStatusOrOperand() {
		// No copy is made: adding or removing entries here changes what is marshalled.
		return processOrStatusOrOperand;
	}

	public String getSasWorkflowStudioVersion() {
		return sasWorkflowStudioVersion;
	}

	public void setSasWorkflowStudioVersion(String value) {
		this.sasWorkflowStudioVersion = value;
	}

	public String getSasWorkflowXmlVersion() {
		return sasWorkflowXmlVersion;
	}

	public void setSasWorkflowXmlVersion(String value) {
		this.sasWorkflowXmlVersion = value;
	}
}
