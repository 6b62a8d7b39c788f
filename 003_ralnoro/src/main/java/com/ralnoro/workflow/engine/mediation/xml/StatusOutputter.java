/*
 * Writes a Status as XML, the reverse of StatusBuilder: a status element in the status namespace
 * gets the common children from MediationXML.outputCommon, then a process reference child.
 * outputObject runs the same output and converts the element into its JAXB StatusObject, so both
 * forms carry the same content.
 */
package com.ralnoro.workflow.engine.mediation.xml;

import com.ralnoro.workflow.engine.WorkflowNamespaces;
import com.ralnoro.workflow.engine.mediation.Status;
import com.ralnoro.workflow.engine.mediation.xml.objects.StatusObject;
import com.ralnoro.workflow.util.ObjectDereferencingException;

import org.jdom.Element;

/**
 * Writes a {@link Status} as a <code>status:status</code> element.
 */
public class StatusOutputter extends AbstractOutputter {

	public StatusOutputter() {
		super();
	}

	/**
	 * The useIds flag goes to the base outputter unchanged, and mapper() is taken from it.
	 */
	public StatusOutputter(boolean useIds) {
		super(useIds);
	}

	public Element outputElement(Status status) throws ObjectDereferencingException {
		Element e = new Element("status", WorkflowNamespaces.STATUS);
		MediationXML.outputCommon(e, status, mapper());
		MediationXML.addReference(e, WorkflowNamespaces.STATUS, "process", status.getProcess(), mapper(), false);
		return e;
	}

	public StatusObject outputObject(Status status) throws ObjectDereferencingException {
		// The element is built first, so a dereferencing failure is thrown before any conversion;
		// the cast assumes toObject maps a status element to StatusObject.
		return (StatusObject) MediationXML.toObject(outputElement(status));
	}
}
