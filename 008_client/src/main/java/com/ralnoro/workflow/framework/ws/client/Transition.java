package com.ralnoro.workflow.framework.ws.client;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Holds information about a transition. A transition begins in the current process component and ends in a different process component.
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Transition", propOrder = { "path", "attributes" })
public class Transition extends WorkflowCommon implements Serializable {
	// Inherits id, label and description from WorkflowCommon; those elements are marshalled before
	// path and attributes.
	private static final long serialVersionUID = 1L;
	// Required; the path is slash-delimited, as in Data/LOAN_NUM.
	@XmlElement(name = "Path", required = true)
	protected String path;
	@XmlElement(name = "Attributes")
	protected List<Attribute> attributes;

	/**
	 * The path is a forward slash(/) delimited value for the resource and the containers in which it resides; for example, Data/LOAN_NUM.
	 */
	public String getPath() {
		return path;
	}

	/**
	 * The path is a forward slash(/) delimited value for the resource and the containers in which it resides; for example, Data/LOAN_NUM.
	 */
	public void setPath(String value) {
		this.path = value;
	}

	/**
	 * Gets the value of the attributes property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getAttributes().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link Attribute }
	 * 
	 */
	public List<Attribute> getAttributes() {
		// Attributes are optional in the XML; this getter makes sure callers still get a list they
		// can add to.
		if (attributes == null) {
			attributes = new ArrayList<Attribute>();
		}
		return this.attributes;
	}

	/**
	 * setAttributes
	 *
	 * @param attributes set attributes to value
	 */
	public void setAttributes(List<Attribute> attributes) {
		// A list set here is kept by reference, not copied, so later changes to it by the caller
		// show up in this object.
		this.attributes = attributes;
	}

}
