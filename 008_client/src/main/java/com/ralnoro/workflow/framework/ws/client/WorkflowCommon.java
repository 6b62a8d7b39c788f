package com.ralnoro.workflow.framework.ws.client;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * Holds common properties such as an identifier, label, and description for components.
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WorkflowCommon", propOrder = { "id", "description", "label", "labeledEntityIdForName",
		"labeledEntityIdForDescription", "resourceBundleKeyForName", "resourceBundleKeyForDescription" })
@XmlSeeAlso({ ProcessDefinitionInfo.class, DataObject.class, Transition.class, TaskInfo.class })
public class WorkflowCommon implements Serializable {
	// @XmlSeeAlso registers these subclasses, so the JAXB context can bind them wherever this base
	// type appears.
	private static final long serialVersionUID = 1L;
	/**
	 * The identifier for the element.
	 */
	@XmlElement(name = "Id", required = true)
	protected String id;
	/**
	 * The description for the element.
	 */
	@XmlElement(name = "Description", required = true)
	protected String description;
	/**
	 * The label of the element.
	 */
	@XmlElement(name = "Label", required = true)
	protected String label;
	/**
	 * The internal repository ID of the element.
	 */
	@XmlElement(name = "LabeledEntityIdForName", required = true)
	protected String labeledEntityIdForName;
	/**
	 * The internal repository ID of the element.
	 */
	@XmlElement(name = "LabeledEntityIdForDescription", required = true)
	protected String labeledEntityIdForDescription;
	/**
	 * The repository resource bundle key associated with the element.
	 */
	@XmlElement(name = "ResourceBundleKeyForName", required = true)
	protected String resourceBundleKeyForName;
	/**
	 * The repository resource bundle key associated with the element.
	 */
	@XmlElement(name = "ResourceBundleKeyForDescription", required = true)
	protected String resourceBundleKeyForDescription;

	/**
	 * The identifier for the element.
	 */
	public String getId() {
		// Returns exactly what was set or unmarshalled; null is possible because no check is made
		// here.
		return id;
	}

	/**
	 * The identifier for the element.
	 */
	public void setId(String value) {
		this.id = value;
	}

	/**
	 * The description for the element.
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * The description for the element.
	 */
	public void setDescription(String value) {
		this.description = value;
	}

	/**
	 * The label of the element.
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * The label of the element.
	 */
	public void setLabel(String value) {
		this.label = value;
	}

	/**
	 * The internal repository ID of the element.
	 */
	public String getLabeledEntityIdForName() {
		// The name and description each carry their own repository ID, so these two may differ.
		return labeledEntityIdForName;
	}

	/**
	 * The internal repository ID of the element.
	 */
	public void setLabeledEntityIdForName(String value) {
		this.labeledEntityIdForName = value;
	}

	/**
	 * The internal repository ID of the element.
	 */
	public String getLabeledEntityIdForDescription() {
		return labeledEntityIdForDescription;
	}

	/**
	 * The internal repository ID of the element.
	 */
	public void setLabeledEntityIdForDescription(String value) {
		this.labeledEntityIdForDescription = value;
	}

	/**
	 * The repository resource bundle key associated with the element.
	 */
	public String getResourceBundleKeyForName() {
		// The name and description each carry their own resource bundle key.
		return resourceBundleKeyForName;
	}

	/**
	 * The repository resource bundle key associated with the element.
	 */
	public void setResourceBundleKeyForName(String value) {
		this.resourceBundleKeyForName = value;
	}

	/**
	 * The repository resource bundle key associated with the element.
	 */
	public String getResourceBundleKeyForDescription() {
		return resourceBundleKeyForDescription;
	}

	/**
	 * The repository resource bundle key associated with the element.
	 */
	public void setResourceBundleKeyForDescription(String value) {
		this.resourceBundleKeyForDescription = value;
	}

}
