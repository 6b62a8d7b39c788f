package com.ralnoro.workflow.studio;

import java.util.HashMap;

/**
 * This bean will store the StopNode and the change condition information.
 * 
 */
public class StopNodeChangeConditionBean {
	/**
	 * Keyed by process id; each value is the stop-node to change-condition map for that process,
	 * replaced whenever the same id is saved again.
	 */
	private HashMap processChangeConditions = new HashMap();

	/**
	 * Add stop node to change of state condition pair for the open process window
	 * @param process - the process being saved off
	 * @param c - hashmap containing the stop node and change of change of state condition 
	 */
	public void addStopNodeChangeConditions(com.ralnoro.workflow.engine.mediation.Process process, HashMap c) {
		this.processChangeConditions.put(process.getId(), c);
	}

	/**
	 * Get stop node to change of state condition pair for the open process window
	 * @param process - the process being saved off
	 * @return c - hashmap containing the stop node and change of change of state condition
	 */
	public HashMap getStopNodeChangeConditions(com.ralnoro.workflow.engine.mediation.Process process) {
		// Unknown processes get a fresh empty map that is not stored, so changes to it are lost.
		HashMap stopNodeChangeConditions = new HashMap();
		if (this.processChangeConditions.containsKey(process.getId())){
			stopNodeChangeConditions = (HashMap) this.processChangeConditions.get(process.getId());
		}
		return stopNodeChangeConditions;
	}

}
