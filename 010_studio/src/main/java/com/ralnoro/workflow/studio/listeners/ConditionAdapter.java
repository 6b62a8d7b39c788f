package com.ralnoro.workflow.studio.listeners;

import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.mediation.Process;
import com.ralnoro.workflow.engine.mediation.ProcessChangeCondition;
import com.ralnoro.workflow.engine.mediation.ProcessCondition;
import com.ralnoro.workflow.engine.mediation.ProcessConditionConjunction;
import com.ralnoro.workflow.engine.mediation.ProcessConditionDisjunction;
import com.ralnoro.workflow.engine.mediation.ProcessConditionInversion;
import com.ralnoro.workflow.engine.mediation.ProcessHasStatusCondition;
import com.ralnoro.workflow.engine.mediation.ProcessMediationObject;
import com.ralnoro.workflow.engine.mediation.ProcessPrecondition;
import com.ralnoro.workflow.engine.mediation.ProcessStateChange;
import com.ralnoro.workflow.engine.mediation.ProcessStateEqualsCondition;
import com.ralnoro.workflow.engine.mediation.ProcessStatusAddition;
import com.ralnoro.workflow.engine.mediation.Status;
import com.ralnoro.workflow.studio.DrawingMediator;
import com.ralnoro.workflow.studio.ProcessMediator;
import com.ralnoro.workflow.studio.StopNodeChangeConditionBean;
import com.ralnoro.workflow.studio.drawing.base.StudioBaseEdge;
import com.ralnoro.workflow.studio.drawing.base.StudioGlobals;
import com.ralnoro.workflow.studio.drawing.graphics.FigActivityTerminator;
import com.ralnoro.workflow.studio.drawing.graphics.FigProcessHolder;
import com.ralnoro.workflow.studio.drawing.graphics.JoinBarFig;
import com.ralnoro.workflow.studio.drawing.graphics.LogicEdge;
import com.ralnoro.workflow.studio.drawing.graphics.LogicFig;
import com.ralnoro.workflow.studio.drawing.graphics.ProcessNodeLine;
import com.ralnoro.workflow.studio.drawing.graphics.StartFig;
import com.ralnoro.workflow.studio.drawing.graphics.StopFig;
import com.ralnoro.workflow.studio.drawing.graphics.StudioBaseFig;
import com.ralnoro.workflow.studio.graphics.DrawingPanel;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

import org.tigris.gef.graph.presentation.NetPort;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigEdge;

/**
 * Turns the connections of a drawing into the conditions of its processes, the way the engine
 * reads them:
 * <ul>
 * <li>each line that leads (directly or through logic figures) into an activity or decision is a
 * precondition of its process: the process starts when one of them holds. A line from the start
 * node stands for "the drawing's process has started"; a line from a process with a status for
 * "that process has the status"; a line without a status for "that process has finished". Logic
 * figures join their inputs with AND (join bars too), OR or NOT.</li>
 * <li>each line with a status that leaves an activity or decision gives its process a change
 * condition: when it gets the status, it finishes.</li>
 * <li>each line into a stop node gives the drawing's process a change condition: it gets the stop
 * node's status, or finishes when the stop node has none.</li>
 * </ul>
 */
public class ConditionAdapter {

	/**
	 * @return the edges (StudioBaseEdge) attached to any port of the figure
	 */
	public static Vector getAttachedLinesToMe(Fig fig) {
		// An edge attached to two ports of the same figure is listed only once, thanks to the
		// contains check. A figure that is not a StudioBaseFig, or has no ports, gives an empty
		// vector.
		Vector<StudioBaseEdge> edges = new Vector<StudioBaseEdge>();
		if (!(fig instanceof StudioBaseFig) || null == ((StudioBaseFig) fig).getConnectionPorts()) {
			return edges;
		}
		for (NetPort port : ((StudioBaseFig) fig).getConnectionPorts()) {
			if (null == port) {
				continue;
			}
			for (Object edge : port.getEdges()) {
				if (edge instanceof StudioBaseEdge && !edges.contains(edge)) {
					edges.add((StudioBaseEdge) edge);
				}
			}
		}
		return edges;
	}

	/**
	 * @return the lines (StudioFigEdgePoly) attached to one port of the figure
	 */
	public static Vector getAttachedLinesToMe(Fig fig, int portIndex) {
		Vector<Fig> lines = new Vector<Fig>();
		NetPort[] ports = fig instanceof StudioBaseFig ? ((StudioBaseFig) fig).getConnectionPorts() : null;
		// An index out of range or an empty port slot gives an empty vector instead of an
		// exception.
		if (null == ports || portIndex < 0 || portIndex >= ports.length || null == ports[portIndex]) {
			return lines;
		}
		for (Object edge : ports[portIndex].getEdges()) {
			if (edge instanceof StudioBaseEdge) {
				lines.add(((StudioBaseEdge) edge).getLine());
			}
		}
		return lines;
	}

	/**
	 * Removes the change conditions of a process that wait for one of the given statuses.
	 */
	public static void removeChangeConditions(Process process, Vector<ProcessMediationObject> statuses) {
		// Statuses are matched by id, not by object. Only has-status conditions are removed; every
		// other change condition stays, whatever it waits for.
		Set<String> ids = new HashSet<String>();
		for (ProcessMediationObject status : statuses) {
			ids.add(status.getId());
		}
		Iterator<ProcessChangeCondition> iter = process.getChangeConditions().iterator();
		while (iter.hasNext()) {
			ProcessCondition condition = iter.next().getCondition();
			if (condition instanceof ProcessHasStatusCondition
					&& ids.contains(((ProcessHasStatusCondition) condition).getStatusId().getId())) {
				iter.remove();
			}
		}
	}

	/**
	 * Checks the connections of a logic figure: it needs at least one line in and one line out,
	 * and a NOT exactly one line in.
	 */
	public boolean isValidConnection(Vector edges, StudioBaseFig logicFig) {
		// A line that leaves and enters the same figure counts both as in and as out.
		int in = 0;
		int out = 0;
		for (Object o : edges) {
			FigEdge line = ((StudioBaseEdge) o).getLine();
			if (line.getDestFigNode() == logicFig) {
				in++;
			}
			if (line.getSourceFigNode() == logicFig) {
				out++;
			}
		}
		// The logic kind is compared ignoring case. A NOT may still have several lines out.
		if (logicFig instanceof LogicFig && LogicFig.LOGIC_NEGATION.equalsIgnoreCase(((LogicFig) logicFig).getPrivateData())) {
			return 1 == in && out > 0;
		}
		return in > 0 && out > 0;
	}

	/**
	 * Recomputes the conditions that the drawing of a process gives: the preconditions and
	 * completion conditions of the processes drawn in it, and the stop conditions of the process.
	 */
	public void updateAllConditions(ProcessMediator processMediator, Process process, DrawingMediator drawingMediator) {
		updateAllConditions(processMediator, process, drawingMediator, false);
	}

	/**
	 * @param recursive also for the drawings of all its sub-processes
	 */
	public void updateAllConditions(ProcessMediator processMediator, Process process, DrawingMediator drawingMediator,
			boolean recursive) {
		if (null == process || null == drawingMediator) {
			return;
		}
		DrawingPanel panel = drawingMediator.getDrawingPanel(process);
		// A process with no drawing of its own falls back to the drawing shown by the process
		// mediator.
		if (null == panel && null != processMediator) {
			panel = processMediator.getDrawingPanel();
		}
		if (null != panel) {
			updateDrawing(process, panel, drawingMediator);
		}
		if (recursive) {
			for (DrawingPanel subPanel : drawingMediator.getDrawingPanelMap().values()) {
				Process subProcess = drawingMediator.getProcessFromMap(subPanel);
				// Skipping the panel already updated avoids doing it twice. isDescendant keeps the
				// walk to sub-processes of this process.
				if (null != subProcess && subPanel != panel && isDescendant(subProcess, process, drawingMediator)) {
					updateDrawing(subProcess, subPanel, drawingMediator);
				}
			}
		}
	}

	/**
	 * Recomputes the preconditions of the processes drawn in the drawing of a process, after one
	 * of its lines changed.
	 */
	public void updatePrecondition(Process process, Fig fig) {
		DrawingMediator drawingMediator = StudioGlobals.getProcessTree().getDrawingMediator();
		DrawingPanel panel = drawingMediator.getDrawingPanel(process);
		if (null != panel) {
			// Every process figure of the drawing is recomputed. A line through logic figures can
			// change the preconditions of figures it does not touch directly.
			for (Fig f : figs(panel)) {
				Process p = processOf(f, drawingMediator);
				if (null != p) {
					updatePreconditions(p, f, process, drawingMediator);
				}
			}
		}
	}

	/**
	 * Recomputes the completion and stop conditions given by the drawing of a process, after one
	 * of its lines changed.
	 */
	public void updateChangeCondition(Process process, DrawingMediator drawingMediator, ProcessMediator processMediator,
			Fig fig) {
		DrawingPanel panel = drawingMediator.getDrawingPanel(process);
		if (null == panel && null != processMediator) {
			panel = processMediator.getDrawingPanel();
		}
		if (null == panel) {
			return;
		}
		for (Fig f : figs(panel)) {
			Process p = processOf(f, drawingMediator);
			if (null != p) {
				updateCompletionConditions(p, f, drawingMediator);
			}
		}
		setStopConditions(process, stopConditions(process, panel, drawingMediator));
	}

	/**
	 * Collects, for every open drawing, the change conditions its stop nodes give its process.
	 */
	public void updateChangeConditionForStopNodePolicy(DrawingMediator drawingMediator,
			StopNodeChangeConditionBean bean) {
		// Only tree nodes whose user object is a Process are collected; all other open drawings
		// are skipped.
		for (Map.Entry<DefaultMutableTreeNode, DrawingPanel> e : drawingMediator.getDrawingPanelMap().entrySet()) {
			Object userObject = e.getKey().getUserObject();
			if (userObject instanceof Process) {
				Process process = (Process) userObject;
				// Keyed by figure, so the bean can tell the stop nodes of one drawing apart.
				HashMap<Fig, ProcessChangeCondition> conditions = new HashMap<Fig, ProcessChangeCondition>();
				for (Map.Entry<Fig, ProcessChangeCondition> c : stopConditionsByFig(process, e.getValue(), drawingMediator)) {
					conditions.put(c.getKey(), c.getValue());
				}
				bean.addStopNodeChangeConditions(process, conditions);
			}
		}
	}

	/**
	 * Gives the processes of the map the stop conditions collected in the bean.
	 */
	public void createLabeledStopNodeConditions(Map processMediationMap, StopNodeChangeConditionBean bean) {
		for (Object o : processMediationMap.values()) {
			if (o instanceof Process) {
				Process process = (Process) o;
				HashMap conditions = bean.getStopNodeChangeConditions(process);
				// A process with no collected stop conditions keeps its change conditions
				// unchanged; an empty map clears nothing.
				if (!conditions.isEmpty()) {
					setStopConditions(process, new ArrayList<ProcessChangeCondition>(conditions.values()));
				}
			}
		}
	}

	/**
	 * Preconditions and completion conditions of every figure come first. The drawing's process
	 * gets its stop conditions last.
	 */
	private void updateDrawing(Process process, DrawingPanel panel, DrawingMediator drawingMediator) {
		for (Fig f : figs(panel)) {
			Process p = processOf(f, drawingMediator);
			if (null != p) {
				updatePreconditions(p, f, process, drawingMediator);
				updateCompletionConditions(p, f, drawingMediator);
			}
		}
		setStopConditions(process, stopConditions(process, panel, drawingMediator));
	}

	private static boolean isDescendant(Process p, Process ancestor, DrawingMediator drawingMediator) {
		Map map = drawingMediator.getProcessMediationMap();
		WorkflowObjectId parent = p.getParent();
		// Walks up the parent chain. The process itself never counts, because the walk starts at
		// its parent. The walk stops with false when a parent is missing from the map or is not a
		// Process.
		while (null != parent) {
			if (parent.getId().equals(ancestor.getId())) {
				return true;
			}
			// The map is tried with the id object first, then with its string.
			Object o = map.get(parent);
			if (null == o) {
				o = map.get(parent.getId());
			}
			parent = o instanceof Process ? ((Process) o).getParent() : null;
		}
		return false;
	}

	private static List<Fig> figs(DrawingPanel panel) {
		List<Fig> figs = new ArrayList<Fig>();
		Enumeration<?> e = panel.getEditor().figs();
		while (e.hasMoreElements()) {
			figs.add((Fig) e.nextElement());
		}
		return figs;
	}

	/** @return the process of an activity or decision figure, else null */
	private static Process processOf(Fig fig, DrawingMediator drawingMediator) {
		// Only FigProcessHolder figures whose mediation object is a Process have a process. Start,
		// stop and logic figures give null.
		if (fig instanceof FigProcessHolder) {
			ProcessMediationObject pmo = drawingMediator.getPMO(fig);
			if (pmo instanceof Process) {
				return (Process) pmo;
			}
		}
		return null;
	}

	/** Sets the preconditions of a process from the lines that lead into its figure. */
	private void updatePreconditions(Process p, Fig fig, Process drawingProcess, DrawingMediator drawingMediator) {
		List<ProcessPrecondition> preconditions = new ArrayList<ProcessPrecondition>();
		// Each process gets a fresh visited set, so walks for different figures do not affect each
		// other.
		for (ProcessCondition condition : incomingConditions(fig, drawingProcess, drawingMediator, new HashSet<Fig>())) {
			preconditions.add(new ProcessPrecondition(condition));
		}
		// Replaces all preconditions. A figure with no usable incoming line leaves its process
		// with none.
		p.setPreconditions(preconditions);
	}

	/**
	 * @return one condition for each line leading into the figure
	 */
	private List<ProcessCondition> incomingConditions(Fig fig, Process drawingProcess, DrawingMediator drawingMediator,
			Set<Fig> visited) {
		List<ProcessCondition> conditions = new ArrayList<ProcessCondition>();
		// A figure already on the current path yields nothing, which ends loops through logic
		// figures.
		if (!visited.add(fig)) {
			return conditions;
		}
		for (Object o : getAttachedLinesToMe(fig)) {
			StudioBaseEdge edge = (StudioBaseEdge) o;
			FigEdge line = edge.getLine();
			// Outgoing lines and edge kinds other than process and logic lines are ignored.
			if (line.getDestFigNode() != fig || !(line instanceof ProcessNodeLine || line instanceof LogicEdge)) {
				continue;
			}
			ProcessCondition condition = lineCondition(edge, drawingProcess, drawingMediator, visited);
			if (null != condition) {
				conditions.add(condition);
			}
		}
		// Removed again on the way back, so a logic figure reached along two separate paths counts
		// on both.
		visited.remove(fig);
		return conditions;
	}

	/** @return the condition a line stands for, given where it comes from */
	private ProcessCondition lineCondition(StudioBaseEdge edge, Process drawingProcess, DrawingMediator drawingMediator,
			Set<Fig> visited) {
		Fig source = edge.getLine().getSourceFigNode();
		if (source instanceof StartFig) {
			// A line from the start node refers to the drawing's process, not to the figure it
			// comes from.
			return new ProcessStateEqualsCondition(new WorkflowObjectId(drawingProcess.getId()), Process.STATE_STARTED);
		}
		Process sourceProcess = processOf(source, drawingMediator);
		if (null != sourceProcess) {
			ProcessMediationObject status = edge.getProcessMediationObject();
			if (status instanceof Status) {
				return new ProcessHasStatusCondition(new WorkflowObjectId(sourceProcess.getId()),
						new WorkflowObjectId(status.getId()));
			}
			return new ProcessStateEqualsCondition(new WorkflowObjectId(sourceProcess.getId()), Process.STATE_FINISHED);
		}
		if (source instanceof LogicFig || source instanceof JoinBarFig) {
			List<ProcessCondition> inputs = incomingConditions(source, drawingProcess, drawingMediator, visited);
			if (inputs.isEmpty()) {
				return null;
			}
			// Join bars always mean AND. A logic figure whose kind is neither NOT nor OR is also
			// treated as AND.
			String logic = source instanceof LogicFig ? ((LogicFig) source).getPrivateData() : LogicFig.LOGIC_CONJUNCTION;
			if (LogicFig.LOGIC_NEGATION.equalsIgnoreCase(logic)) {
				// A NOT negates its first input; isValidConnection requires it to have exactly
				// one.
				return new ProcessConditionInversion(inputs.get(0));
			}
			// A single input passes through unwrapped, so an AND or OR over one line equals that
			// line.
			if (1 == inputs.size()) {
				return inputs.get(0);
			}
			// A HashSet keeps no order, and inputs that are equal under equals() count once.
			Set<ProcessCondition> set = new HashSet<ProcessCondition>(inputs);
			return LogicFig.LOGIC_DISJUNCTION.equalsIgnoreCase(logic) ? new ProcessConditionDisjunction(set)
					: new ProcessConditionConjunction(set);
		}
		// Lines from any other figure, such as a stop node, give no condition.
		return null;
	}

	/**
	 * Sets the completion conditions of a process from the lines with a status that leave its
	 * figure: when it gets one of those statuses, it finishes.
	 */
	private void updateCompletionConditions(Process p, Fig fig, DrawingMediator drawingMediator) {
		WorkflowObjectId self = new WorkflowObjectId(p.getId());
		Collection<ProcessChangeCondition> conditions = new ArrayList<ProcessChangeCondition>();
		// Everything but the process's own completion conditions is kept, so stop conditions
		// survive.
		for (ProcessChangeCondition c : p.getChangeConditions()) {
			if (!isCompletionCondition(c, p)) {
				conditions.add(c);
			}
		}
		// Two lines with the same status leaving the figure give one condition.
		Set<String> statusIds = new HashSet<String>();
		for (Object o : getAttachedLinesToMe(fig)) {
			StudioBaseEdge edge = (StudioBaseEdge) o;
			if (edge.getLine().getSourceFigNode() == fig && edge.getProcessMediationObject() instanceof Status
					&& statusIds.add(edge.getProcessMediationObject().getId())) {
				conditions.add(new ProcessChangeCondition(new ProcessHasStatusCondition(self,
						new WorkflowObjectId(edge.getProcessMediationObject().getId())),
						new ProcessStateChange(Process.STATE_FINISHED)));
			}
		}
		p.setChangeConditions(conditions);
	}

	/** A completion condition waits for a status of the process itself and finishes it. */
	private static boolean isCompletionCondition(ProcessChangeCondition c, Process p) {
		return c.getCondition() instanceof ProcessHasStatusCondition
				&& p.getId().equals(((ProcessHasStatusCondition) c.getCondition()).getProcessId().getId())
				&& c.getResultingChange() instanceof ProcessStateChange;
	}

	/** Replaces the stop conditions of a process, keeping its completion conditions. */
	private static void setStopConditions(Process process, Collection<ProcessChangeCondition> stopConditions) {
		// Only completion conditions are kept; all other change conditions of the process are
		// replaced by the given ones.
		Collection<ProcessChangeCondition> conditions = new ArrayList<ProcessChangeCondition>();
		for (ProcessChangeCondition c : process.getChangeConditions()) {
			if (isCompletionCondition(c, process)) {
				conditions.add(c);
			}
		}
		conditions.addAll(stopConditions);
		process.setChangeConditions(conditions);
	}

	private List<ProcessChangeCondition> stopConditions(Process process, DrawingPanel panel,
			DrawingMediator drawingMediator) {
		List<ProcessChangeCondition> conditions = new ArrayList<ProcessChangeCondition>();
		for (Map.Entry<Fig, ProcessChangeCondition> e : stopConditionsByFig(process, panel, drawingMediator)) {
			conditions.add(e.getValue());
		}
		return conditions;
	}

	/**
	 * @return for each stop node of the drawing that lines lead into: its figure and the change
	 *         condition it gives the drawing's process (when one of the lines holds)
	 */
	private List<Map.Entry<Fig, ProcessChangeCondition>> stopConditionsByFig(Process process, DrawingPanel panel,
			DrawingMediator drawingMediator) {
		List<Map.Entry<Fig, ProcessChangeCondition>> result = new ArrayList<Map.Entry<Fig, ProcessChangeCondition>>();
		for (Fig f : figs(panel)) {
			// An activity terminator acts as a stop node without a status.
			if (!(f instanceof StopFig || f instanceof FigActivityTerminator)) {
				continue;
			}
			List<ProcessCondition> inputs = incomingConditions(f, process, drawingMediator, new HashSet<Fig>());
			if (inputs.isEmpty()) {
				continue;
			}
			// Several lines into one stop node are joined with OR, just like the preconditions of
			// a figure.
			ProcessCondition condition = 1 == inputs.size() ? inputs.get(0)
					: new ProcessConditionDisjunction(new HashSet<ProcessCondition>(inputs));
			// Without a status the process finishes; with one, the process gets that status added.
			Status status = f instanceof StopFig ? ((StopFig) f).getStatus() : null;
			ProcessChangeCondition change = new ProcessChangeCondition(condition,
					null == status ? new ProcessStateChange(Process.STATE_FINISHED)
							: new ProcessStatusAddition(new WorkflowObjectId(status.getId())));
			result.add(new AbstractMap.SimpleEntry<Fig, ProcessChangeCondition>(f, change));
		}
		return result;
	}
}
