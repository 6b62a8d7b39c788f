/*
 * Holds the summary of a task: its state, start and end dates, title, version and root id, on top
 * of the shared fields. Every one of these has a setter, so an instance can be built empty and
 * filled in, or built through the full constructor. TaskObject extends it with the details.
 */
package com.ralnoro.workflow.framework.client.impl;

import com.ralnoro.workflow.framework.client.TaskInfo;

import java.util.Date;

/**
 * The summary of a task.
 */
public class TaskInfoObject extends WorkflowCommonObject implements TaskInfo {

	private static final long serialVersionUID = 1L;

	private TaskState state;

	private Date startDate;

	private Date endDate;

	private String title;

	private String version;

	private String rootId;

	/**
	 * Leaves every field, the id included, null and the attribute map empty; the fields are filled
	 * in through the setters.
	 */
	public TaskInfoObject() {
	}

	/**
	 * The root id is not among the arguments and stays null until setRootId is called.
	 */
	public TaskInfoObject(String id, String label, String description, String labeledEntityIdForName,
			String labeledEntityIdForDescription, String resourceBundleKeyForName,
			String resourceBundleKeyForDescription, TaskState state, Date startDate, Date endDate, String title,
			String version) {
		super(id, label, description, labeledEntityIdForName, labeledEntityIdForDescription,
				resourceBundleKeyForName, resourceBundleKeyForDescription);
		this.state = state;
		this.startDate = startDate;
		this.endDate = endDate;
		this.title = title;
		this.version = version;
	}

	public TaskState getState() {
		return state;
	}

	public void setState(TaskState state) {
		this.state = state;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getRootId() {
		return rootId;
	}

	public void setRootId(String rootId) {
		this.rootId = rootId;
	}
}
