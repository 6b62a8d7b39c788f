/*
 * Holds the objects of one workflow definition in four lists, one for each kind, and builds lookup
 * maps from them on demand. Each id-map getter makes a new HashMap keyed by a WorkflowObjectId
 * built from each object's id string. The maps therefore reflect the lists at the time of the
 * call, and changes to a map do not touch the lists.
 */
package com.ralnoro.workflow.engine.mediation;

import com.ralnoro.workflow.engine.WorkflowObjectId;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All the objects of one workflow definition: its processes, statuses,
 * operands and policies, found by their ids.
 */
public class ProcessDefinition implements Serializable {

	private static final long serialVersionUID = -6093360567233604342L;

	protected String id;
	/**
	 * The setters store the given list itself, and a null list is allowed; idMap then returns an
	 * empty map.
	 */
	protected List<Process> processes = new ArrayList<Process>();
	protected List<Status> statuses = new ArrayList<Status>();
	protected List<Operand> operands = new ArrayList<Operand>();
	protected List<Policy> policies = new ArrayList<Policy>();

	/**
	 * @return the id of the root process of the definition
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<Process> getProcesses() {
		return processes;
	}

	public void setProcesses(List<Process> processes) {
		this.processes = processes;
	}

	public List<Status> getStatuses() {
		return statuses;
	}

	public void setStatuses(List<Status> statuses) {
		this.statuses = statuses;
	}

	public List<Operand> getOperands() {
		return operands;
	}

	public void setOperands(List<Operand> operands) {
		this.operands = operands;
	}

	public List<Policy> getPolicies() {
		return policies;
	}

	public void setPolicies(List<Policy> policies) {
		this.policies = policies;
	}

	public Map<WorkflowObjectId, Process> getProcessIdMap() {
		return idMap(processes);
	}

	public Map<WorkflowObjectId, Status> getStatusIdMap() {
		return idMap(statuses);
	}

	public Map<WorkflowObjectId, Operand> getOperandIdMap() {
		return idMap(operands);
	}

	public Map<WorkflowObjectId, Policy> getPolicyIdMap() {
		return idMap(policies);
	}

	private static <T extends ProcessMediationObject> Map<WorkflowObjectId, T> idMap(List<T> objects) {
		Map<WorkflowObjectId, T> map = new HashMap<WorkflowObjectId, T>();
		if (null != objects) {
			for (T object : objects) {
				if (null != object) {
					// When two objects share an id, the later one in the list replaces the earlier
					// one; null entries are skipped.
					map.put(new WorkflowObjectId(object.getId()), object);
				}
			}
		}
		return map;
	}
}
