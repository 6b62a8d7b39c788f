package com.ralnoro.workflow.framework.client;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Options of a work list query: besides paging and sorting, whether only root tasks or no root
 * tasks are listed, the root task, the data objects whose values come with each item, the data
 * values the items must match and the participant whose work list it is (the caller if none).
 */
public class WorkListQueryOptions extends QueryOptions {

	private static final long serialVersionUID = 1L;

	/**
	 * rootOnly and excludeRoot are independent flags; nothing here stops both from being true.
	 */
	private boolean rootOnly;

	private boolean excludeRoot;

	private String rootId;

	/**
	 * LinkedHashSet keeps labels in the order added and drops a repeated label.
	 */
	private Set<String> dataLabels = new LinkedHashSet<String>();

	/**
	 * A second addDataValue for the same label replaces the first value.
	 */
	private Map<String, Object> dataValues = new HashMap<String, Object>();

	/**
	 * Null means the caller's own work list.
	 */
	private Participant participant;

	public boolean isRootOnly() {
		return rootOnly;
	}

	public void setRootOnly(boolean rootOnly) {
		this.rootOnly = rootOnly;
	}

	public boolean isExcludeRoot() {
		return excludeRoot;
	}

	public void setExcludeRoot(boolean excludeRoot) {
		this.excludeRoot = excludeRoot;
	}

	public String getRootId() {
		return rootId;
	}

	public void setRootId(String rootId) {
		this.rootId = rootId;
	}

	/**
	 * @return the labels of the data objects whose values are returned with each item
	 */
	public Set<String> getDataLabels() {
		return dataLabels;
	}

	public void addDataLabel(String label) {
		dataLabels.add(label);
	}

	/**
	 * @return the values, keyed by data object label, that the items must match
	 */
	public Map<String, Object> getDataValues() {
		return dataValues;
	}

	public void addDataValue(String label, Object value) {
		dataValues.put(label, value);
	}

	public Participant getParticipant() {
		return participant;
	}

	public void setParticipant(Participant participant) {
		this.participant = participant;
	}
}
