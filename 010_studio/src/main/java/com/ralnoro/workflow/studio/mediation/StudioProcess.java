/*
 * Builds a Studio-side process from an engine process by passing each getter's result to the
 * matching setter. It then copies the metadata and attribute entries one key at a time through
 * putMetadata and putAttribute.
 */
package com.ralnoro.workflow.studio.mediation;

import java.util.Iterator;

/**
 * Studio-side copy of a process.
 */
public class StudioProcess extends com.ralnoro.workflow.engine.mediation.Process {
	// metadata key for the process type
	public static final String KEY_TYPE = "Type";

	/**
	 * Copies the given process
	 *
	 * @param processTocopy
	 */
	public StudioProcess(com.ralnoro.workflow.engine.mediation.Process processTocopy) {
		super();

		this.setId(processTocopy.getId());
		this.setParent(processTocopy.getParent());
		this.setDefinitionId(processTocopy.getDefinitionId());
		this.setVersion(processTocopy.getVersion());
		// Operands, policies, statuses, subprocesses, conditions and timers are not copied element
		// by element here; each reference goes to the setter exactly as the getter returned it.
		this.setOperands(processTocopy.getOperands());
		this.setPolicies(processTocopy.getPolicies());
		this.setStatuses(processTocopy.getStatuses());
		this.setACL(processTocopy.getACL());
		this.setSubprocesses(processTocopy.getSubprocesses());
		this.setChangeConditions(processTocopy.getChangeConditions());
		this.setPreconditions(processTocopy.getPreconditions());
		this.setCurrentStatuses(processTocopy.getCurrentStatuses());
		this.setState(processTocopy.getState());
		this.setEndDate(processTocopy.getEndDate());
		this.setStartDate(processTocopy.getStartDate());
		this.setTimers(processTocopy.getTimers());
		this.setIsDefinition(processTocopy.isDefinition());

		this.setDescription(processTocopy.getDescription());
		this.setLabel(processTocopy.getLabel());

		// load metadata and attributes (key-value string pairs)
		for (Iterator iterator = processTocopy.getMetadata().keySet().iterator(); iterator.hasNext();) {
			// The key is cast to String, so a metadata map holding any other key type throws
			// ClassCastException at this line.
			Object key = (String) iterator.next();
			this.putMetadata((String) key, processTocopy.getMetadata((String) key));
		}

		// Attributes follow the same key-by-key path as metadata, with the same String cast on
		// each key.
		for (Iterator iterator = processTocopy.getAttributes().keySet().iterator(); iterator.hasNext();) {
			Object key = (String) iterator.next();
			this.putAttribute((String) key, processTocopy.getAttribute((String) key));
		}
	}
} // end class
