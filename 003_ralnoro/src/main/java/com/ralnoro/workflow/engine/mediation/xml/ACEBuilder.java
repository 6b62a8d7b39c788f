package com.ralnoro.workflow.engine.mediation.xml;

import com.ralnoro.workflow.engine.mediation.ACE;

import org.jdom.Element;

/**
 * Builds an {@link ACE} from an <code>ace</code> element.
 */
public class ACEBuilder {

	public ACE build(Element e) throws ProcessMediationObjectConstructionException {
		// A missing or non-numeric type attribute throws ACEConstructionException.
		return MediationXML.buildACE(e);
	}
}
