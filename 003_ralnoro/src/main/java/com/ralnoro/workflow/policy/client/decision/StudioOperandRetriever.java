package com.ralnoro.workflow.policy.client.decision;

import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.mediation.Operand;
import com.ralnoro.workflow.engine.mediation.Process;
import com.ralnoro.workflow.engine.mediation.ProcessMediationObject;

import java.util.Map;

/**
 * Finds the data objects of a decision expression in the workflow that Studio
 * is editing, so that the expression can be checked before the workflow runs.
 * A label is looked up in the process holding the decision and then in its
 * ancestors; <code>./</code> and <code>../</code> paths start at the decision;
 * a path starting with <code>/</code> starts at the root process.
 */
public class StudioOperandRetriever implements OperandRetriever {

	private final Map<WorkflowObjectId, ProcessMediationObject> map;
	private final Process decision;

	public StudioOperandRetriever(Map<WorkflowObjectId, ProcessMediationObject> map, Process decision) {
		this.map = map;
		this.decision = decision;
	}

	public void retrieveOperand(String pathString, ValueHolder valueHolder) throws EvaluationException {
		Operand operand = null;
		if (pathString.startsWith("/")) {
			if (1 == pathString.length()) {
				// "/" alone names neither a process nor a data object.
				throw new EvaluationException("\"/\" is not a valid data object label path", 605, new Object[0]);
			}
			Process root = decision;
			// A parent id that maps to no Process ends the walk with null, and the lookup then
			// fails with 604.
			while (null != root && null != root.getParent()) {
				root = process(root.getParent());
			}
			// "/Main/Review/amount" gives Main, Review and amount: Main must be the root label,
			// Review a subprocess and amount the operand.
			String[] labels = pathString.substring(1).split("/");
			// the first label names the root process
			if (null != root && labels[0].equals(root.getLabel())) {
				// Starting at 1 skips the root label; "/Main" alone has no operand label and finds
				// nothing.
				operand = find(root, labels, 1);
			}
		} else if (pathString.startsWith("./") || pathString.startsWith("../")) {
			// "./x" looks in the decision itself, "../x" in its parent.
			String[] labels = pathString.split("/");
			operand = find(decision, labels, 0);
		} else {
			// A plain label starts at the decision's parent, not at the decision as "./" does; the
			// nearest ancestor holding the label wins.
			Process process = (null == decision.getParent()) ? decision : process(decision.getParent());
			while (null != process && null == operand) {
				operand = find(process, pathString.split("/"), 0);
				process = (null == process.getParent()) ? null : process(process.getParent());
			}
		}
		if (null == operand) {
			throw new EvaluationException("Could not find data object \"" + pathString + "\"", 604,
					new Object[] { pathString });
		}
		// Data types other than Date and Number are read as text.
		if ("Date".equals(operand.getDataType())) {
			valueHolder.setDate(operand.getDate());
		} else if ("Number".equals(operand.getDataType())) {
			valueHolder.setNumber(operand.getNumber());
		} else {
			valueHolder.setString(operand.getText());
		}
	}

	/**
	 * Follows the labels from the process: "." stays, ".." goes up, other labels name
	 * subprocesses, and the last label names the operand.
	 */
	private Operand find(Process process, String[] labels, int first) {
		for (int i = first; i < labels.length - 1 && null != process; i++) {
			if ("..".equals(labels[i])) {
				process = (null == process.getParent()) ? null : process(process.getParent());
			} else if (!".".equals(labels[i])) {
				Process next = null;
				for (WorkflowObjectId id : process.getSubprocesses()) {
					Process subprocess = process(id);
					if (null != subprocess && labels[i].equals(subprocess.getLabel())) {
						// There is no break, so when several subprocesses share a label the last
						// one listed is taken.
						next = subprocess;
					}
				}
				process = next;
			}
		}
		// Also null when no label is left for the operand.
		if (null == process || labels.length <= first) {
			return null;
		}
		String label = labels[labels.length - 1];
		for (WorkflowObjectId id : process.getOperands()) {
			ProcessMediationObject object = map.get(id);
			// The first operand with the label is taken.
			if (object instanceof Operand && label.equals(object.getLabel())) {
				return (Operand) object;
			}
		}
		return null;
	}

	private Process process(WorkflowObjectId id) {
		ProcessMediationObject object = map.get(id);
		return (object instanceof Process) ? (Process) object : null;
	}
}
