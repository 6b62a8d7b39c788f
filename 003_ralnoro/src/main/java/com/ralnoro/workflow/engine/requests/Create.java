/*
 * Request to create workflow objects. setObjects(mapper, element) builds a Process, Operand,
 * Status or Policy from each matching child of an objects element and stores them as the objects
 * parameter. setVersion then stamps a version on the root processes already stored, so it must be
 * called after the objects are set; objects stored later don't get it. Labeled entity ids are
 * carried as a plain map.
 */
package com.ralnoro.workflow.engine.requests;

import com.ralnoro.workflow.engine.FailedRequestException;
import com.ralnoro.workflow.engine.LabelPathToIdMapper;
import com.ralnoro.workflow.engine.mediation.Process;
import com.ralnoro.workflow.engine.mediation.ProcessMediationObject;
import com.ralnoro.workflow.engine.mediation.xml.OperandBuilder;
import com.ralnoro.workflow.engine.mediation.xml.PolicyBuilder;
import com.ralnoro.workflow.engine.mediation.xml.ProcessBuilder;
import com.ralnoro.workflow.engine.mediation.xml.ProcessMediationObjectConstructionException;
import com.ralnoro.workflow.engine.mediation.xml.StatusBuilder;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.jdom.Element;

/**
 * A request to create workflow objects (processes, operands, statuses and policies).
 */
public class Create extends WorkflowRequest {

	private static final long serialVersionUID = -3373357815131812124L;

	public static final String OBJECTS_PARM_NAME = "objects";
	public static final String VERSION_PARM_NAME = "version";
	public static final String LABELED_ENTITY_IDS_PARM_NAME = "labeledEntityIds";

	public void setObjects(Set<ProcessMediationObject> objects) {
		setParameter(OBJECTS_PARM_NAME, objects);
	}

	/**
	 * The objects parameter is returned only if it is a Set; the element type is not checked.
	 */
	@SuppressWarnings("unchecked")
	public Set<ProcessMediationObject> getObjects() {
		return (Set<ProcessMediationObject>) getParameter(OBJECTS_PARM_NAME, Set.class);
	}

	/**
	 * Builds the objects to create from the process, operand, status and policy
	 * elements of an <code>objects</code> element; their label paths are mapped to
	 * ids with the given mapper.
	 * @return the objects built
	 * @throws FailedRequestException if an element can't be built
	 */
	public Set<ProcessMediationObject> setObjects(LabelPathToIdMapper mapper, Element objectsElement)
			throws FailedRequestException {
		// All four builders share one mapper, so label paths in every element go through the same
		// mapper.
		ProcessBuilder processBuilder = new ProcessBuilder();
		processBuilder.setMapper(mapper);
		OperandBuilder operandBuilder = new OperandBuilder();
		operandBuilder.setMapper(mapper);
		StatusBuilder statusBuilder = new StatusBuilder();
		statusBuilder.setMapper(mapper);
		PolicyBuilder policyBuilder = new PolicyBuilder();
		policyBuilder.setMapper(mapper);

		// Checked only after the builders are made; a null element fails with no parameter
		// changed.
		if (null == objectsElement) {
			throw new FailedRequestException("could not get root element");
		}
		// A LinkedHashSet keeps the objects in document order; an object equal to one already
		// added is not added again.
		Set<ProcessMediationObject> objects = new LinkedHashSet<ProcessMediationObject>();
		try {
		// Children are matched by local name only; a child with any other name, such as a
		// comment-like extra element, is skipped without error.
		for (Iterator it = objectsElement.getChildren().iterator(); it.hasNext();) {
			Element e = (Element) it.next();
			String name = e.getName();
			if ("process".equals(name)) {
				objects.add(processBuilder.build(e));
			} else if ("operand".equals(name)) {
				objects.add(operandBuilder.build(e));
			} else if ("status".equals(name)) {
				objects.add(statusBuilder.build(e));
			} else if ("policy".equals(name)) {
				objects.add(policyBuilder.build(e));
			}
		}
		} catch (ProcessMediationObjectConstructionException e) {
			// The first element that can't be built ends the loop; the objects built so far are
			// discarded and the stored parameter stays as it was.
			throw new FailedRequestException("could not build the objects to create", e);
		}
		// Stored only when every element was built, and also returned to the caller.
		setObjects(objects);
		return objects;
	}

	/**
	 * Sets the version of the root processes being created.
	 */
	public void setVersion(String version) {
		// A null version removes the parameter, but the loop still passes null to each root
		// process.
		setParameter(VERSION_PARM_NAME, version);
		Set<ProcessMediationObject> objects = getObjects();
		if (null != objects) {
			for (ProcessMediationObject object : objects) {
				// Only processes with isRootProcess true get the version; subprocesses and the
				// other object kinds keep theirs.
				if (object instanceof Process && ((Process) object).isRootProcess()) {
					((Process) object).setVersion(version);
				}
			}
		}
	}

	public String getVersion() {
		return (String) getParameter(VERSION_PARM_NAME, String.class);
	}

	public void setLabeledEntityIds(Map labeledEntityIds) {
		setParameter(LABELED_ENTITY_IDS_PARM_NAME, labeledEntityIds);
	}

	public Map getLabeledEntityIds() {
		return (Map) getParameter(LABELED_ENTITY_IDS_PARM_NAME, Map.class);
	}
}
