/*
 * Reads a policy element into a Policy: the common fields, the owning process, the scope flag, the
 * triggering event with its attributes, the language, the security policy and the source code with
 * its numeric type. A null element fails with PolicyConstructionException, and an absent optional
 * child hands null to its setter.
 */
package com.ralnoro.workflow.engine.mediation.xml;

import com.ralnoro.workflow.engine.WorkflowNamespaces;
import com.ralnoro.workflow.engine.mediation.Policy;
import com.ralnoro.workflow.engine.mediation.Process;

import org.jdom.Element;
import org.jdom.Namespace;

/**
 * Builds a {@link Policy} from a <code>policy:policy</code> element.
 */
public class PolicyBuilder extends AbstractBuilder {

	private static final Namespace NS = WorkflowNamespaces.POLICY;

	public Policy build(Element e) throws ProcessMediationObjectConstructionException {
		if (null == e) {
			throw new PolicyConstructionException("no policy element");
		}
		Policy policy = new Policy();
		MediationXML.buildCommon(e, policy, mapper, Policy.class);
		policy.setProcess(MediationXML.buildReference(e.getChild("process", NS), mapper, Process.class));
		// Only the exact trimmed text "true" turns the scope on; anything else, or no element,
		// gives false.
		policy.setSubtreeScope("true".equals(e.getChildTextTrim("subtree_scope", NS)));
		policy.setEventName(e.getChildTextTrim("event_name", NS));
		policy.setEventSource(e.getChildTextTrim("event_source", NS));
		policy.setEventAttributes(MediationXML.buildEventAttributes(e.getChild("event_attributes", NS)));
		policy.setLanguage(e.getChildTextTrim("language", NS));
		policy.setSecurityPolicy(e.getChildTextTrim("security_policy", NS));
		// Unlike the other text fields, the source code is read untrimmed, so whitespace around
		// the script is kept.
		policy.setSourceCode(e.getChildText("source_code", NS));
		Integer type = MediationXML.parseInteger(e.getChildTextTrim("source_code_type", NS), "source_code_type");
		// When parseInteger yields null, the type falls back to 0.
		policy.setSourceCodeType((null == type) ? 0 : type.intValue());
		return policy;
	}
}
