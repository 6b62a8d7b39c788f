package com.ralnoro.workflow.framework.client;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * An item of a work list: a task and the values of the data objects that the query asked for,
 * keyed by data object label.
 */
public class WorkListItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private TaskInfo task;

	/**
	 * Starts empty; getData returns this map itself, so values are added through it.
	 */
	private Map<String, Object> data = new HashMap<String, Object>();

	public WorkListItem(TaskInfo task) {
		this.task = task;
	}

	public TaskInfo getTask() {
		return task;
	}

	public Map<String, Object> getData() {
		return data;
	}
}
