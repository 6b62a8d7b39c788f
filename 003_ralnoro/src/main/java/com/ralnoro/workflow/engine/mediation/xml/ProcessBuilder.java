/*
 * Rebuilds a Process from a process element, reading the shapes ProcessOutputter writes. build
 * reads the scalar fields and reference collections first, then the nested parts: tags,
 * preconditions, change conditions, timers and an optional schedule timer. Reference lists go
 * through references, which keeps document order and merges equal ids in a LinkedHashSet.
 * Condition trees are parsed recursively by buildCondition, and each change_condition is split by
 * position into a condition and a change. Structural faults such as an unknown condition name or a
 * change_condition without exactly two children raise subclasses of
 * ProcessMediationObjectConstructionException.
 */
package com.ralnoro.workflow.engine.mediation.xml;

import com.ralnoro.workflow.engine.InternalWorkflowEvent;
import com.ralnoro.workflow.engine.WorkflowNamespaces;
import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.mediation.Operand;
import com.ralnoro.workflow.engine.mediation.Policy;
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
import com.ralnoro.workflow.engine.mediation.Status;
import com.ralnoro.workflow.engine.mediation.TimerSpec;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jdom.Element;
import org.jdom.Namespace;

/**
 * Builds a {@link Process} from a <code>process:process</code> element.
 */
public class ProcessBuilder extends AbstractBuilder {

	/**
	 * Process-level children are read in this namespace, while tag ids and object references are
	 * looked up in MediationXML.COMMON.
	 */
	private static final Namespace NS = WorkflowNamespaces.PROCESS;

	public Process build(Element e) throws ProcessMediationObjectConstructionException {
		if (null == e) {
			throw new ProcessConstructionException("no process element");
		}
		Process process = new Process();
		MediationXML.buildCommon(e, process, mapper, Process.class);
		process.setParent(MediationXML.buildReference(e.getChild("superprocess", NS), mapper, Process.class));
		process.setRootProcess(MediationXML.buildReference(e.getChild("processRoot", NS), mapper, Process.class));
		// Only the exact trimmed text "true" marks a definition; "True" or a missing element gives
		// false.
		process.setIsDefinition("true".equals(e.getChildTextTrim("definition", NS)));
		Integer state = MediationXML.parseInteger(e.getChildTextTrim("state", NS), "state");
		// When parseInteger yields null, setState is skipped, so the process keeps the state a new
		// Process starts with.
		if (null != state) {
			process.setState(state.intValue());
		}
		process.setVersion(e.getChildTextTrim("version", NS));
		process.setStartDate(MediationXML.parseDate(e.getChildTextTrim("start_date", NS)));
		process.setEndDate(MediationXML.parseDate(e.getChildTextTrim("end_date", NS)));
		// A missing container element makes references return an empty set, so these setters get
		// an empty set rather than null.
		process.setSubprocesses(references(e.getChild("subprocesses", NS), Process.class));
		process.setOperands(references(e.getChild("operands", NS), Operand.class));
		process.setStatuses(references(e.getChild("statuses", NS), Status.class));
		process.setPolicies(references(e.getChild("policies", NS), Policy.class));
		process.setCurrentStatuses(references(e.getChild("current_statuses", NS), Status.class));
		Element tags = e.getChild("tags", NS);
		// Without a tags element setTags is never called; an empty tags element instead sets an
		// empty list.
		if (null != tags) {
			List<String> tagList = new ArrayList<String>();
			// Each tag is the trimmed text of an id element in the common namespace; children with
			// other names are ignored.
			for (Iterator it = tags.getChildren(MediationXML.ID, MediationXML.COMMON).iterator(); it.hasNext();) {
				tagList.add(((Element) it.next()).getTextTrim());
			}
			process.setTags(tagList);
		}
		Element preconditions = e.getChild("preconditions", NS);
		if (null != preconditions) {
			for (Iterator it = preconditions.getChildren("precondition", NS).iterator(); it.hasNext();) {
				// Only the first child of each precondition is read as its condition; further
				// children are ignored, and an empty precondition throws in firstChild.
				process.addPrecondition(new ProcessPrecondition(buildCondition(firstChild((Element) it.next()))));
			}
		}
		Element changeConditions = e.getChild("change_conditions", NS);
		if (null != changeConditions) {
			for (Iterator it = changeConditions.getChildren("change_condition", NS).iterator(); it.hasNext();) {
				Element changeCondition = (Element) it.next();
				// getChildren() takes children of any namespace, and position carries the meaning:
				// index 0 is the condition and index 1 the change, the order ProcessOutputter adds
				// them in.
				List children = changeCondition.getChildren();
				// One child or three children, for example, fail here rather than leaving the code
				// to guess which element is which.
				if (2 != children.size()) {
					throw new ChangeConstructionException("a change_condition needs a condition and a change");
				}
				process.addChangeCondition(new ProcessChangeCondition(buildCondition((Element) children.get(0)),
						buildChange((Element) children.get(1))));
			}
		}
		Element timers = e.getChild("timers", NS);
		if (null != timers) {
			for (Iterator it = timers.getChildren("timer", NS).iterator(); it.hasNext();) {
				process.addTimer(buildTimer((Element) it.next()));
			}
		}
		Element scheduleTimer = e.getChild("schedule_timer", NS);
		if (null != scheduleTimer) {
			// Parsed by the same buildTimer as the entries of the timers list.
			process.setScheduleTimer(buildTimer(scheduleTimer));
		}
		return process;
	}

	/**
	 * Collects the object references under e, in document order; equal ids collapse into one
	 * entry, and a null e yields an empty set. type is passed on to buildObjectReference for each
	 * reference.
	 */
	private Set<WorkflowObjectId> references(Element e, Class type) throws ProcessMediationObjectConstructionException {
		Set<WorkflowObjectId> ids = new LinkedHashSet<WorkflowObjectId>();
		if (null != e) {
			for (Iterator it = e.getChildren(MediationXML.OBJECT_REFERENCE, MediationXML.COMMON).iterator(); it.hasNext();) {
				ids.add(MediationXML.buildObjectReference((Element) it.next(), mapper, type));
			}
		}
		return ids;
	}

	/**
	 * Returns the first child element of any namespace, or throws a ConditionConstructionException
	 * naming the parent when there is none; precondition and not each read their single condition
	 * through it.
	 */
	private static Element firstChild(Element e) throws ConditionConstructionException {
		List children = e.getChildren();
		if (children.isEmpty()) {
			throw new ConditionConstructionException(e.getName() + " has no condition");
		}
		return (Element) children.get(0);
	}

	/**
	 * Dispatches on the element's local name only, then recurses. For example, an and holding
	 * has_status and a not around state_equals becomes a conjunction of a has-status condition and
	 * the inversion of a state-equals condition.
	 */
	private ProcessCondition buildCondition(Element e) throws ProcessMediationObjectConstructionException {
		String name = e.getName();
		if ("has_status".equals(name)) {
			return new ProcessHasStatusCondition(
					MediationXML.buildReference(e.getChild("process", NS), mapper, Process.class),
					MediationXML.buildReference(e.getChild("status", NS), mapper, Status.class));
		} else if ("state_equals".equals(name)) {
			// Here the state is required: a null from parseInteger is rejected, unlike the
			// optional state of the process itself.
			Integer state = MediationXML.parseInteger(e.getChildTextTrim("state", NS), "state");
			if (null == state) {
				throw new ConditionConstructionException("state_equals has no state");
			}
			return new ProcessStateEqualsCondition(
					MediationXML.buildReference(e.getChild("process", NS), mapper, Process.class), state.intValue());
		} else if ("and".equals(name) || "or".equals(name)) {
			// Children are read in document order into a LinkedHashSet, so equal conditions merge
			// into one; an and or or with no children yields an empty conjunction or disjunction.
			Set<ProcessCondition> conditions = new LinkedHashSet<ProcessCondition>();
			for (Iterator it = e.getChildren().iterator(); it.hasNext();) {
				conditions.add(buildCondition((Element) it.next()));
			}
			return "and".equals(name) ? new ProcessConditionConjunction(conditions)
					: new ProcessConditionDisjunction(conditions);
		} else if ("not".equals(name)) {
			return new ProcessConditionInversion(buildCondition(firstChild(e)));
		}
		throw new ConditionConstructionException("unknown condition " + name);
	}

	/**
	 * add_status and remove_status carry their status reference in the element itself, so e is
	 * passed to buildReference rather than one of its children; change_state carries its state as
	 * its own text, e.g. text "3" gives ProcessStateChange(3), and missing text throws
	 * ChangeConstructionException.
	 */
	private ProcessChange buildChange(Element e) throws ProcessMediationObjectConstructionException {
		String name = e.getName();
		if ("add_status".equals(name)) {
			return new ProcessStatusAddition(MediationXML.buildReference(e, mapper, Status.class));
		} else if ("remove_status".equals(name)) {
			return new ProcessStatusRemoval(MediationXML.buildReference(e, mapper, Status.class));
		} else if ("change_state".equals(name)) {
			Integer state = MediationXML.parseInteger(e.getTextTrim(), "change_state");
			if (null == state) {
				throw new ChangeConstructionException("change_state has no state");
			}
			return new ProcessStateChange(state.intValue());
		}
		throw new ChangeConstructionException("unknown change " + name);
	}

	/**
	 * Inside the try, an IllegalArgumentException from any setter or parser is wrapped as
	 * TimerSpecConstructionException. The event is built after the try, so failures there
	 * propagate unchanged.
	 */
	private TimerSpec buildTimer(Element e) throws ProcessMediationObjectConstructionException {
		TimerSpec timer = new TimerSpec();
		try {
			timer.setDescription(e.getChildText("description", NS));
			timer.setScheduleDate(MediationXML.parseDate(e.getChildTextTrim("schedule_date", NS)));
			timer.setScheduleDateId(MediationXML.buildReference(e.getChild("schedule_date_id", NS), mapper, Operand.class));
			timer.setScheduleExpression(e.getChildTextTrim("schedule_expression", NS));
			timer.setRepeatExpression(e.getChildTextTrim("repeat_expression", NS));
			Integer repeatCount = MediationXML.parseInteger(e.getChildTextTrim("repeat_count", NS), "repeat_count");
			// repeat_count is set only when present; otherwise the TimerSpec keeps its default.
			if (null != repeatCount) {
				timer.setRepeatCount(repeatCount);
			}
			timer.setEndDate(MediationXML.parseDate(e.getChildTextTrim("end_date", NS)));
			timer.setEndDateId(MediationXML.buildReference(e.getChild("end_date_id", NS), mapper, Operand.class));
			timer.setEndExpression(e.getChildTextTrim("end_expression", NS));
			timer.setCalendar(e.getChildTextTrim("calendar", NS));
		} catch (IllegalArgumentException iae) {
			throw new TimerSpecConstructionException("timer has an invalid date", iae);
		}
		Element event = e.getChild("event", NS);
		// Without an event element the timer gets no event.
		if (null != event) {
			// The event name, source, attributes and scope process reference are passed to
			// InternalWorkflowEvent in this order.
			timer.setEvent(new InternalWorkflowEvent(event.getChildTextTrim("event_name", NS),
					event.getChildTextTrim("event_source", NS),
					MediationXML.buildEventAttributes(event.getChild("event_attributes", NS)),
					MediationXML.buildReference(event.getChild("scope", NS), mapper, Process.class)));
		}
		return timer;
	}
}
