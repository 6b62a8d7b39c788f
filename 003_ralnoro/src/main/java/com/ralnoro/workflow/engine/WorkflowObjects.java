package com.ralnoro.workflow.engine;

import com.ralnoro.workflow.engine.mediation.Operand;
import com.ralnoro.workflow.engine.mediation.Process;
import com.ralnoro.workflow.engine.mediation.ProcessMediationObject;
import com.ralnoro.workflow.engine.mediation.Status;

import java.io.Serializable;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * The workflow objects that a query returned, found by their ids or label paths.
 */
public class WorkflowObjects implements Serializable {

	private static final long serialVersionUID = -2416209391776658213L;

	/**
	 * Keeps the order of add. Adding an object whose id is already present replaces it but keeps
	 * the first position.
	 */
	private final Map<WorkflowObjectId, ProcessMediationObject> objects = new LinkedHashMap<WorkflowObjectId, ProcessMediationObject>();

	public void add(ProcessMediationObject object) {
		// The key is built from the object's id string, so get finds it with any WorkflowObjectId
		// of that string.
		objects.put(new WorkflowObjectId(object.getId()), object);
	}

	public Collection<ProcessMediationObject> getObjects() {
		// A live view of the map's values.
		return objects.values();
	}

	public ProcessMediationObject get(WorkflowObjectId id) {
		return objects.get(id);
	}

	/**
	 * @return the process with the id, or null if there is none among these objects
	 */
	public Process getProcess(WorkflowObjectId id) {
		ProcessMediationObject object = objects.get(id);
		return (object instanceof Process) ? (Process) object : null;
	}

	/**
	 * @return the status with the id, or null if there is none among these objects
	 */
	public Status getStatus(WorkflowObjectId id) {
		ProcessMediationObject object = objects.get(id);
		return (object instanceof Status) ? (Status) object : null;
	}

	/**
	 * @return the operand of the process with the label, or null
	 */
	public Operand getOperand(Process process, String label) {
		if (null == process || null == label) {
			return null;
		}
		// Returns the first match in the process's operand order. Operand ids not among these
		// objects are skipped.
		for (WorkflowObjectId id : process.getOperands()) {
			ProcessMediationObject object = objects.get(id);
			if (object instanceof Operand && label.equals(object.getLabel())) {
				return (Operand) object;
			}
		}
		return null;
	}

	/**
	 * @return the operands of the process with the id that are among these objects
	 */
	public Set<Operand> getOperands(WorkflowObjectId processId) {
		Set<Operand> operands = new LinkedHashSet<Operand>();
		Process process = getProcess(processId);
		if (null != process) {
			for (WorkflowObjectId id : process.getOperands()) {
				ProcessMediationObject object = objects.get(id);
				if (object instanceof Operand) {
					operands.add((Operand) object);
				}
			}
		}
		return operands;
	}

	/**
	 * Finds the operand a label path names. The path starts at its default root
	 * process (or at the root process with its first label); "." stays in the
	 * current process, ".." goes to its parent, any other label goes to the
	 * subprocess with that label, and the last label is the operand's.
	 * @return the operand, or null if there is none among these objects
	 */
	public Operand getOperand(LabelPath labelPath) {
		String[] labels = labelPath.getLabelArray();
		if (0 == labels.length) {
			return null;
		}
		int first = 0;
		Process current = null;
		// With a default root, every label but the last is a step from that process, as in ./Data
		// or ../Review/Data.
		if (null != labelPath.getDefaultRoot()) {
			current = getProcess(labelPath.getDefaultRoot());
		} else {
			// Without a root, the first label names a root process. If several root processes have
			// that label, the last one added wins.
			for (ProcessMediationObject object : objects.values()) {
				if (object instanceof Process && ((Process) object).isRootProcess() && labels[0].equals(object.getLabel())) {
					current = (Process) object;
				}
			}
			first = 1;
		}
		// The last label is the operand, so only the labels before it are walked. For
		// Approval/Review/Data the walk goes from Approval to its subprocess Review, and the
		// operand is Data. With no root and one label, that label names both the root process and
		// the operand.
		for (int i = first; i < labels.length - 1 && null != current; i++) {
			if ("..".equals(labels[i])) {
				// .. at a process with no parent, or with a parent not among these objects, ends
				// the walk with null. getOperand(null, ...) then returns null.
				current = (null == current.getParent()) ? null : getProcess(current.getParent());
			} else if (!".".equals(labels[i])) {
				current = getSubprocess(current, labels[i]);
			}
		}
		return getOperand(current, labels[labels.length - 1]);
	}

	private Process getSubprocess(Process process, String label) {
		for (WorkflowObjectId id : process.getSubprocesses()) {
			Process subprocess = getProcess(id);
			if (null != subprocess && label.equals(subprocess.getLabel())) {
				return subprocess;
			}
		}
		return null;
	}
}
