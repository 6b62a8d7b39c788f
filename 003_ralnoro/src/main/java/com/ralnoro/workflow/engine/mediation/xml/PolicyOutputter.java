/*
 * Writes a Policy as a policy element in the policy namespace, using the child names PolicyBuilder
 * reads back: the owning process, an optional scope flag, the event name, source and attributes,
 * the language, the security policy, the source code and its type. outputObject builds the same
 * element and casts the result of MediationXML.toObject to PolicyObject.
 */
package com.ralnoro.workflow.engine.mediation.xml;

import com.ralnoro.workflow.engine.WorkflowNamespaces;
import com.ralnoro.workflow.engine.mediation.Policy;
import com.ralnoro.workflow.engine.mediation.xml.objects.PolicyObject;
import com.ralnoro.workflow.util.ObjectDereferencingException;

import org.jdom.Element;
import org.jdom.Namespace;

/**
 * Writes a {@link Policy} as a <code>policy:policy</code> element: its event,
 * event attributes and source code. Its script parameters are its attributes.
 */
public class PolicyOutputter extends AbstractOutputter {

	private static final Namespace NS = WorkflowNamespaces.POLICY;

	public PolicyOutputter() {
		super();
	}

	public PolicyOutputter(boolean useIds) {
		super(useIds);
	}

	public Element outputElement(Policy policy) throws ObjectDereferencingException {
		Element e = new Element("policy", NS);
		MediationXML.outputCommon(e, policy, mapper());
		MediationXML.addReference(e, NS, "process", policy.getProcess(), mapper(), false);
		// Omitted when false, which the builder reads back as false.
		if (policy.isSubtreeScope()) {
			MediationXML.addText(e, NS, "subtree_scope", "true");
		}
		MediationXML.addText(e, NS, "event_name", policy.getEventName());
		MediationXML.addText(e, NS, "event_source", policy.getEventSource());
		// outputEventAttributes returns a ready element that is added as it stands; PolicyBuilder
		// hands the same child to buildEventAttributes.
		e.addContent(MediationXML.outputEventAttributes("event_attributes", NS, policy.getEventAttributes()));
		MediationXML.addText(e, NS, "language", policy.getLanguage());
		MediationXML.addText(e, NS, "security_policy", policy.getSecurityPolicy());
		MediationXML.addText(e, NS, "source_code", policy.getSourceCode());
		// The type is an int and is always written, so a policy whose type defaulted to 0 on
		// reading comes back out as "0".
		MediationXML.addText(e, NS, "source_code_type", String.valueOf(policy.getSourceCodeType()));
		return e;
	}

	public PolicyObject outputObject(Policy policy) throws ObjectDereferencingException {
		// The cast relies on toObject returning a PolicyObject for a policy element.
		return (PolicyObject) MediationXML.toObject(outputElement(policy));
	}
}
