/*
 * Carries a task start or finish event. The type is fixed at construction. The task, root task,
 * user, label and version are set later through setters and stay null until then. Tags start as an
 * empty set.
 */
package com.ralnoro.workflow.framework.client;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * An event published when a task starts or finishes.
 */
public class WorkflowEvent implements Serializable {

	private static final long serialVersionUID = 1L;

	public enum WorkflowEventType {
		TaskStarted, TaskFinished
	}

	private WorkflowEventType eventType;

	private String taskId;

	private String rootTaskId;

	private String user;

	private String label;

	private String version;

	private Set<String> tags = new HashSet<String>();

	public WorkflowEvent(WorkflowEventType eventType) {
		this.eventType = eventType;
	}

	public WorkflowEventType getEventType() {
		return eventType;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getRootTaskId() {
		return rootTaskId;
	}

	public void setRootTaskId(String rootTaskId) {
		this.rootTaskId = rootTaskId;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public Set<String> getTags() {
		return tags;
	}

	/**
	 * Stores the given set itself, not a copy, so later changes by the caller show in the event.
	 * Passing null makes getTags return null.
	 */
	public void setTags(Set<String> tags) {
		this.tags = tags;
	}

	@Override
	public String toString() {
		// Fields that were never set print as null.
		return eventType + " " + label + " (" + taskId + ", root " + rootTaskId + ", user " + user + ")";
	}
}
