/*
 * A JAXB response wrapper holding a list of Task entries, with a getter that creates an empty list
 * on first use.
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
 * Represents the task tree results generated from the
 * QueryTaskTreeParameters.
 *
 *
 * <p>Java class for QueryTaskTreeResponse complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "QueryTaskTreeResponse", propOrder = { "task" })
public class QueryTaskTreeResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	@XmlElement(name = "Task")
	protected List<Task> task;

	// Returns the stored list itself, so callers add tasks to it directly; an unset or nulled list
	// comes back empty, never null.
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
