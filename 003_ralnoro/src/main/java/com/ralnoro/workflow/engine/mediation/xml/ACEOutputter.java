package com.ralnoro.workflow.engine.mediation.xml;

import com.ralnoro.workflow.engine.mediation.ACE;

import org.jdom.Element;

/**
 * Writes an {@link ACE} as an <code>ace</code> element.
 */
public class ACEOutputter {

	public Element outputElement(ACE ace) {
		// An entry with no definition id gets a fresh one, so two calls can give different output.
		return MediationXML.outputACE(ace);
	}
}
