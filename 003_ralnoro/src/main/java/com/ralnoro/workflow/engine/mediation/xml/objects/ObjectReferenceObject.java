/*
 * Read-only view of a DOM object_reference element. getId and getLabelPath each scan only the
 * element's direct children for the first one in the common namespace with the given local name,
 * and return its text or null.
 */
package com.ralnoro.workflow.engine.mediation.xml.objects;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A <code>sas_workflow_common:object_reference</code> element: the id or the label path of an object.
 */
public class ObjectReferenceObject {

	private final Element element;

	/**
	 * Package-private, so only classes of this package wrap elements, as ProcessRootObject does.
	 */
	ObjectReferenceObject(Element element) {
		this.element = element;
	}

	/**
	 * Lets ProcessRootObject remove this exact node, or import a copy of it into its own document.
	 */
	Element getElement() {
		return element;
	}

	public String getId() {
		return getText("id");
	}

	public String getLabelPath() {
		return getText("label_path");
	}

	private String getText(String name) {
		// Only direct children are checked, so an id nested deeper is not found; getTextContent
		// returns the text of all the child's descendants joined.
		for (Node node = element.getFirstChild(); null != node; node = node.getNextSibling()) {
			if (node instanceof Element && ContentObject.COMMON.equals(node.getNamespaceURI())
					&& name.equals(node.getLocalName())) {
				return node.getTextContent();
			}
		}
		return null;
	}
}
