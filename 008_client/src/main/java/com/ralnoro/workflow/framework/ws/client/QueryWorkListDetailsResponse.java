/*
 * A JAXB response wrapper holding a list of Task entries; its getter lazily creates an empty list
 * so that callers never see null.
 */
package com.ralnoro.workflow.framework.ws.client;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 *
 *
 * Represents the results generated for QueryWorkListDetailsParameters.
 *
 *
 * <p>Java class for QueryWorkListDetailsResponse complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "QueryWorkListDetailsResponse", propOrder = { "task" })
public class QueryWorkListDetailsResponse implements Serializable {

	private static final long serialVersionUID = 1L;
	@XmlElement(name = "Task")
	protected List<Task> task;

	// Returns the live list rather than a copy; after setTask(null) or before any set, it creates
	// and keeps a new empty ArrayList.
	public List<Task> getTask() {
		if (task == null) {
			task = new ArrayList<Task>();
		}
		return task;
	}

	public void setTask(List<Task> task) {
		this.task = task;
	}

}
