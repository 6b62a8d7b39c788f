/*
 * Adds a version string and a list of attributes to the fields inherited from WorkflowCommon. JAXB
 * binds the fields directly and writes Version before Attributes, after the inherited elements.
 */
package com.ralnoro.workflow.framework.ws.client;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Holds information about a workflow definition.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProcessDefinitionInfo", propOrder = { "version", "attributes" })
public class ProcessDefinitionInfo extends WorkflowCommon implements Serializable {
	private static final long serialVersionUID = 1L;
	@XmlElement(name = "Version", required = true)
	protected String version;
	@XmlElement(name = "Attributes")
	protected List<Attribute> attributes;

	public String getVersion() {
		return version;
	}

	public void setVersion(String value) {
		this.version = value;
	}

	// With field access JAXB does not go through this getter, so an unset list stays null when
	// written and produces no Attributes element; callers here get an empty list instead, which
	// stays on the object.
	public List<Attribute> getAttributes() {
		if (attributes == null) {
			attributes = new ArrayList<Attribute>();
		}
		return this.attributes;
	}

	public void setAttributes(List<Attribute> attributes) {
		this.attributes = attributes;
	}

}
