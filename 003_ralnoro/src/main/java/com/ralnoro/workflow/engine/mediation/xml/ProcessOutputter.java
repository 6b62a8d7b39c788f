/*
 * Writes a Process as a process element that ProcessBuilder can read back. outputElement fetches
 * the mapper once and hands it to every helper. It writes the scalar fields, then one container
 * per reference collection, then the tags, preconditions, change conditions, timers and an
 * optional schedule timer. outputCondition recurses through condition trees and outputChange
 * writes the single change, and both throw IllegalArgumentException for a type they don't know.
 * The reference, tag, precondition, change-condition and timer containers are added even when
 * empty.
 */
package com.ralnoro.workflow.engine.mediation.xml;

import com.ralnoro.workflow.engine.InternalWorkflowEvent;
import com.ralnoro.workflow.engine.WorkflowNamespaces;
import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.client.ClientIdToLabelPathMapper;
import com.ralnoro.workflow.engine.mediation.Process;
import com.ralnoro.workflow.engine.mediation.ProcessChange;
import com.ralnoro.workflow.engine.mediation.ProcessChangeCondition;
import com.ralnoro.workflow.engine.mediation.ProcessCondition;
import com.ralnoro.workflow.engine.mediation.ProcessConditionConjunction;
import com.ralnoro.workflow.engine.mediation.ProcessConditionDisjunction;
import com.ralnoro.workflow.engine.mediation.ProcessConditionInversion;
import com.ralnoro.workflow.engine.mediation.ProcessHasStatusCondition;
import com.ralnoro.workflow.engine.mediation.ProcessPrecondition;
import com.ralnoro.workflow.engine.mediation.ProcessStateChange;
import com.ralnoro.workflow.engine.mediation.ProcessStateEqualsCondition;
import com.ralnoro.workflow.engine.mediation.ProcessStatusAddition;
import com.ralnoro.workflow.engine.mediation.ProcessStatusRemoval;
import com.ralnoro.workflow.engine.mediation.TimerSpec;
import com.ralnoro.workflow.engine.mediation.xml.objects.ProcessObject;
import com.ralnoro.workflow.util.ObjectDereferencingException;

import java.util.Collection;

import org.jdom.Element;
import org.jdom.Namespace;

/**
 * Writes a {@link Process} as a <code>process:process</code> element: its
 * superprocess (empty for a root process), root process, definition flag,
 * state and version, the references to its subprocesses, operands, statuses,
 * policies and current statuses, its tags, preconditions, change conditions and timers.
 */
public class ProcessOutputter extends AbstractOutputter {

	/**
	 * Process-level children go in this namespace, while tags and object references use the
	 * elements MediationXML supplies in the common namespace.
	 */
	private static final Namespace NS = WorkflowNamespaces.PROCESS;

	public ProcessOutputter() {
		super();
	}

	public ProcessOutputter(boolean useIds) {
		super(useIds);
	}

	public Element outputElement(Process process) throws ObjectDereferencingException {
		// Fetched once, so every helper below resolves references through this one instance.
		ClientIdToLabelPathMapper mapper = mapper();
		Element e = new Element("process", NS);
		MediationXML.outputCommon(e, process, mapper);
		MediationXML.addReference(e, NS, "superprocess", process.getParent(), mapper, true);
		// processRoot is written only for a process that has a root and is not itself the root;
		// for a root process the element is left out.
		if (null != process.getRootProcess() && !process.isRootProcess()) {
			MediationXML.addReference(e, NS, "processRoot", process.getRootProcess(), mapper, false);
		}
		// definition and state are always written; definition appears as "true" or "false", which
		// the builder compares with "true".
		MediationXML.addText(e, NS, "definition", String.valueOf(process.isDefinition()));
		MediationXML.addText(e, NS, "state", String.valueOf(process.getState()));
		MediationXML.addText(e, NS, "version", process.getVersion());
		// Each date is written only when set.
		if (null != process.getStartDate()) {
			MediationXML.addText(e, NS, "start_date", MediationXML.formatDate(process.getStartDate()));
		}
		if (null != process.getEndDate()) {
			MediationXML.addText(e, NS, "end_date", MediationXML.formatDate(process.getEndDate()));
		}
		// Each container is added even when its collection is empty, and the builder reads an
		// empty container as an empty set.
		e.addContent(references("subprocesses", process.getSubprocesses(), mapper));
		e.addContent(references("operands", process.getOperands(), mapper));
		e.addContent(references("statuses", process.getStatuses(), mapper));
		e.addContent(references("policies", process.getPolicies(), mapper));
		e.addContent(references("current_statuses", process.getCurrentStatuses(), mapper));
		// The tags element is always present, so on reading the builder always calls setTags, with
		// an empty list when there were no tags.
		Element tags = new Element("tags", NS);
		for (String tag : process.getTags()) {
			MediationXML.addText(tags, MediationXML.COMMON, MediationXML.ID, tag);
		}
		e.addContent(tags);
		Element preconditions = new Element("preconditions", NS);
		for (ProcessPrecondition precondition : process.getPreconditions()) {
			// Each precondition wraps exactly one condition element, the child the builder takes
			// through firstChild.
			preconditions.addContent(new Element("precondition", NS).addContent(
					outputCondition(precondition.getCondition(), mapper)));
		}
		e.addContent(preconditions);
		Element changeConditions = new Element("change_conditions", NS);
		for (ProcessChangeCondition changeCondition : process.getChangeConditions()) {
			Element element = new Element("change_condition", NS);
			// The condition goes first and the change second: ProcessBuilder reads index 0 as the
			// condition and index 1 as the change, so swapping these two lines would break reading
			// back.
			element.addContent(outputCondition(changeCondition.getCondition(), mapper));
			element.addContent(outputChange(changeCondition.getResultingChange(), mapper));
			changeConditions.addContent(element);
		}
		e.addContent(changeConditions);
		Element timers = new Element("timers", NS);
		for (TimerSpec timer : process.getTimers()) {
			timers.addContent(outputTimer("timer", timer, mapper));
		}
		e.addContent(timers);
		// Written only when set, with the same layout as a timers entry.
		if (null != process.getScheduleTimer()) {
			e.addContent(outputTimer("schedule_timer", process.getScheduleTimer(), mapper));
		}
		return e;
	}

	public ProcessObject outputObject(Process process) throws ObjectDereferencingException {
		// The cast relies on toObject returning a ProcessObject for a process element.
		return (ProcessObject) MediationXML.toObject(outputElement(process));
	}

	/**
	 * Builds a container called name holding one outputReference element per id, in the
	 * collection's iteration order; an empty collection gives an empty container.
	 */
	private static Element references(String name, Collection<WorkflowObjectId> ids, ClientIdToLabelPathMapper mapper)
			throws ObjectDereferencingException {
		Element element = new Element(name, NS);
		for (WorkflowObjectId id : ids) {
			element.addContent(MediationXML.outputReference(id, mapper));
		}
		return element;
	}

	/**
	 * Tests the concrete condition types in turn and recurses into and, or and not. For example, a
	 * disjunction of a has-status condition and an inverted state-equals condition becomes or,
	 * holding has_status and a not that wraps state_equals.
	 */
	private static Element outputCondition(ProcessCondition condition, ClientIdToLabelPathMapper mapper)
			throws ObjectDereferencingException {
		Element e;
		if (condition instanceof ProcessHasStatusCondition) {
			ProcessHasStatusCondition c = (ProcessHasStatusCondition) condition;
			e = new Element("has_status", NS);
			MediationXML.addReference(e, NS, "process", c.getProcessId(), mapper, true);
			MediationXML.addReference(e, NS, "status", c.getStatusId(), mapper, true);
		} else if (condition instanceof ProcessStateEqualsCondition) {
			ProcessStateEqualsCondition c = (ProcessStateEqualsCondition) condition;
			e = new Element("state_equals", NS);
			MediationXML.addReference(e, NS, "process", c.getProcessId(), mapper, true);
			MediationXML.addText(e, NS, "state", String.valueOf(c.getState()));
		} else if (condition instanceof ProcessConditionConjunction || condition instanceof ProcessConditionDisjunction) {
			// Conjunction and disjunction share one branch; only the element name and the getter
			// differ.
			e = new Element((condition instanceof ProcessConditionConjunction) ? "and" : "or", NS);
			Collection<ProcessCondition> conditions = (condition instanceof ProcessConditionConjunction)
					? ((ProcessConditionConjunction) condition).getConditions()
					: ((ProcessConditionDisjunction) condition).getConditions();
			// A null collection writes an empty and or or element instead of failing, and the
			// builder reads that back as an empty conjunction or disjunction.
			if (null != conditions) {
				for (ProcessCondition c : conditions) {
					e.addContent(outputCondition(c, mapper));
				}
			}
		} else if (condition instanceof ProcessConditionInversion) {
			e = new Element("not", NS);
			e.addContent(outputCondition(((ProcessConditionInversion) condition).getProcessCondition(), mapper));
		} else {
			// This is unchecked and not an ObjectDereferencingException, so callers' declared
			// exceptions do not cover it.
			throw new IllegalArgumentException("Unsupported process condition: " + condition);
		}
		return e;
	}

	private static Element outputChange(ProcessChange change, ClientIdToLabelPathMapper mapper)
			throws ObjectDereferencingException {
		Element e;
		// The status reference goes straight into add_status or remove_status, and change_state
		// holds the new state as its own text, e.g. state 3 is written as the text "3", the shapes
		// buildChange reads.
		if (change instanceof ProcessStatusAddition) {
			e = new Element("add_status", NS);
			e.addContent(MediationXML.outputReference(((ProcessStatusAddition) change).getNewStatusId(), mapper));
		} else if (change instanceof ProcessStatusRemoval) {
			e = new Element("remove_status", NS);
			e.addContent(MediationXML.outputReference(((ProcessStatusRemoval) change).getOldStatusId(), mapper));
		} else if (change instanceof ProcessStateChange) {
			e = new Element("change_state", NS).setText(String.valueOf(((ProcessStateChange) change).getNewState()));
		} else {
			// An unknown change type fails here rather than writing a change the builder would
			// reject.
			throw new IllegalArgumentException("Unsupported process change: " + change);
		}
		return e;
	}

	/**
	 * Writes one timer under the given element name, used for both timers entries and
	 * schedule_timer. Dates and the repeat count are written only when non-null; the text fields
	 * and the optional references go through MediationXML's helpers.
	 */
	private static Element outputTimer(String name, TimerSpec timer, ClientIdToLabelPathMapper mapper)
			throws ObjectDereferencingException {
		Element e = new Element(name, NS);
		MediationXML.addText(e, NS, "description", timer.getDescription());
		if (null != timer.getScheduleDate()) {
			MediationXML.addText(e, NS, "schedule_date", MediationXML.formatDate(timer.getScheduleDate()));
		}
		MediationXML.addReference(e, NS, "schedule_date_id", timer.getScheduleDateId(), mapper, false);
		MediationXML.addText(e, NS, "schedule_expression", timer.getScheduleExpression());
		MediationXML.addText(e, NS, "repeat_expression", timer.getRepeatExpression());
		if (null != timer.getRepeatCount()) {
			MediationXML.addText(e, NS, "repeat_count", timer.getRepeatCount().toString());
		}
		if (null != timer.getEndDate()) {
			MediationXML.addText(e, NS, "end_date", MediationXML.formatDate(timer.getEndDate()));
		}
		MediationXML.addReference(e, NS, "end_date_id", timer.getEndDateId(), mapper, false);
		MediationXML.addText(e, NS, "end_expression", timer.getEndExpression());
		MediationXML.addText(e, NS, "calendar", timer.getCalendar());
		InternalWorkflowEvent event = timer.getEvent();
		// The event element is optional; the builder creates an event only when it is present.
		if (null != event) {
			Element eventElement = new Element("event", NS);
			MediationXML.addText(eventElement, NS, "event_name", event.getEventName());
			MediationXML.addText(eventElement, NS, "event_source", event.getEventSource());
			// The builder looks up event children by name, so their order inside the event element
			// does not matter.
			MediationXML.addReference(eventElement, NS, "scope", event.getScopeNodeId(), mapper, false);
			eventElement.addContent(MediationXML.outputEventAttributes("event_attributes", NS,
					event.getEventAttributes()));
			e.addContent(eventElement);
		}
		return e;
	}
}
