/*
 * Turns a status element into a Status: MediationXML.buildCommon fills the common fields, then the
 * process child in the status namespace becomes the status's process reference; both steps use the
 * mapper inherited from the base builder.
 */
package com.ralnoro.workflow.engine.mediation.xml;

import com.ralnoro.workflow.engine.WorkflowNamespaces;
import com.ralnoro.workflow.engine.mediation.Process;
import com.ralnoro.workflow.engine.mediation.Status;

import org.jdom.Element;

/**
 * Builds a {@link Status} from a <code>status:status</code> element.
 */
public class StatusBuilder extends AbstractBuilder {

	public Status build(Element e) throws ProcessMediationObjectConstructionException {
		// A null element fails at once with the status-specific exception, before any Status is
		// made.
		if (null == e) {
			throw new StatusConstructionException("no status element");
		}
		Status status = new Status();
		MediationXML.buildCommon(e, status, mapper, Status.class);
		status.setProcess(MediationXML.buildReference(e.getChild("process", WorkflowNamespaces.STATUS), mapper,
				Process.class));
		return status;
	}
}
