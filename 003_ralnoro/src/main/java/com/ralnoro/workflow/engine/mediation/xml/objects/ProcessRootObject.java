package com.ralnoro.workflow.engine.mediation.xml.objects;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The <code>process:processRoot</code> element of a process: the reference to its root process.
 */
public class ProcessRootObject {

	private final Element element;

	ProcessRootObject(Element element) {
		this.element = element;
	}

	/**
	 * @return the <code>sas_workflow_common:object_reference</code> of the element, or null
	 */
	public ObjectReferenceObject getObjectReference() {
		for (Node node = element.getFirstChild(); null != node; node = node.getNextSibling()) {
			if (node instanceof Element && ContentObject.COMMON.equals(node.getNamespaceURI())
					&& "object_reference".equals(node.getLocalName())) {
				return new ObjectReferenceObject((Element) node);
			}
		}
		return null;
	}

	/**
	 * Replaces the object reference; null removes it.
	 */
	public void setObjectReference(ObjectReferenceObject reference) {
		ObjectReferenceObject old = getObjectReference();
		if (null != old) {
			// Removing the old reference before appending the new one keeps at most one
			// object_reference, and the new one ends up last among the children.
			element.removeChild(old.getElement());
		}
		if (null != reference) {
			// importNode copies the given reference deeply into this document. Later changes to
			// the given element therefore do not reach this one.
			element.appendChild(element.getOwnerDocument().importNode(reference.getElement(), true));
		}
	}
}
