package com.ralnoro.workflow.engine.client;

import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.mediation.Process;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Walks the tree of a process held in a map of ids to process mediation objects.
 */
public class ProcessNavigator {

	/**
	 * Looked up by WorkflowObjectId, so keys must be ids, not strings. Values that are not
	 * processes are skipped.
	 */
	private final Map map;

	/**
	 * @param map a map of <code>WorkflowObjectId</code>s to process mediation objects
	 */
	public ProcessNavigator(Map map) {
		this.map = map;
	}

	/**
	 * @return a new set of the ids of the subprocesses of the process, at every depth
	 */
	public Set<WorkflowObjectId> getDescendantProcesses(WorkflowObjectId processId) {
		Set<WorkflowObjectId> ids = new LinkedHashSet<WorkflowObjectId>();
		// The starting process itself is not included.
		addDescendants(processId, ids, false);
		return ids;
	}

	/**
	 * @return a new set of the ids of the subprocesses of the process at every depth, and of the
	 *  operands, statuses and policies of the process and of its subprocesses
	 */
	public Set<WorkflowObjectId> getDescendantAssociations(WorkflowObjectId processId) {
		Set<WorkflowObjectId> ids = new LinkedHashSet<WorkflowObjectId>();
		addDescendants(processId, ids, true);
		return ids;
	}

	/**
	 * Depth first. Each process's operands, statuses and policies come before its subprocesses.
	 */
	private void addDescendants(WorkflowObjectId processId, Set<WorkflowObjectId> ids, boolean associations) {
		Object object = map.get(processId);
		// A subprocess id missing from the map stays in the result but is not walked.
		if (!(object instanceof Process)) {
			return;
		}
		Process process = (Process) object;
		if (associations) {
			ids.addAll(process.getOperands());
			ids.addAll(process.getStatuses());
			ids.addAll(process.getPolicies());
		}
		for (WorkflowObjectId subprocessId : process.getSubprocesses()) {
			// Walking only newly added ids stops a process reached twice, or a cycle, from being
			// walked again.
			if (ids.add(subprocessId)) {
				addDescendants(subprocessId, ids, associations);
			}
		}
	}
}
