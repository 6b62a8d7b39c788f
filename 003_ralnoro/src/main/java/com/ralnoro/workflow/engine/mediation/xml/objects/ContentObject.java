package com.ralnoro.workflow.engine.mediation.xml.objects;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlTransient;

import org.w3c.dom.Element;

/**
 * The base of the JAXB workflow objects: the child elements of the object,
 * kept in document order as the outputters wrote them.
 */
@XmlTransient
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class ContentObject {

	/**
	 * Namespace URI of the common elements, such as label and object_reference. It is compared
	 * exactly with getNamespaceURI, so a differing prefix does not matter but a differing URI
	 * does.
	 */
	static final String COMMON = "sas_workflow_common.dtd";

	@XmlAnyElement
	protected List<Element> content = new ArrayList<Element>();

	/**
	 * @return the child elements of the object
	 */
	public List<Element> getContent() {
		return content;
	}

	/**
	 * @return the first child element with the namespace and name, or null
	 */
	protected Element getChild(String namespace, String name) {
		for (Element element : content) {
			// The argument is compared first because getNamespaceURI returns null for a child
			// without a namespace. Only the first match is returned.
			if (namespace.equals(element.getNamespaceURI()) && name.equals(element.getLocalName())) {
				return element;
			}
		}
		return null;
	}

	/**
	 * @return the label of the object, or null
	 */
	public String getLabel() {
		Element label = getChild(COMMON, "label");
		return (null == label) ? null : label.getTextContent();
	}
}
