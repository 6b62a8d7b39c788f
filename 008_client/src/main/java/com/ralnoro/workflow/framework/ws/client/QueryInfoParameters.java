/*
 * A JAXB request object for an info query: paging and sort options, a root-tasks-only flag and
 * four argument groups for task state, participant, data object and root task id. With field
 * access, the marshaller reads and writes the fields directly. The accessors pass values straight
 * through with no checks or copies. XML elements come out in the propOrder sequence shown in the
 * annotation.
 */
package com.ralnoro.workflow.framework.ws.client;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for QueryInfoParameters complex type.
 *
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "QueryInfoParameters", propOrder = { "queryOptions", "rootTasksOnly", "taskStateQueryArguments",
		"participantQueryArguments", "dataObjectQueryArguments", "rootTaskIdQueryArguments" })
public class QueryInfoParameters implements Serializable {

	private static final long serialVersionUID = 1L;
	// required = true describes the XML element only; nothing in this class stops the field
	// staying null, and the same holds for the other required argument fields.
	@XmlElement(name = "QueryOptions", required = true)
	protected QueryOptions queryOptions;
	// A primitive boolean starts as false, matching the declared default, so a flag that was never
	// set and an explicit false look the same.
	@XmlElement(name = "RootTasksOnly", defaultValue = "false")
	protected boolean rootTasksOnly;
	@XmlElement(name = "TaskStateQueryArguments", required = true)
	protected TaskStateQueryArguments taskStateQueryArguments;
	@XmlElement(name = "ParticipantQueryArguments", required = true)
	protected ParticipantQueryArguments participantQueryArguments;
	@XmlElement(name = "DataObjectQueryArguments", required = true)
	protected DataObjectQueryArguments dataObjectQueryArguments;
	// Holds the root-task-id argument group, listed last in propOrder and so written after the
	// other argument groups.
	@XmlElement(name = "RootTaskIdQueryArguments", required = true)
	protected RootTaskIdQueryArguments rootTaskIdQueryArguments;

	public QueryOptions getQueryOptions() {
		return queryOptions;
	}

	public void setQueryOptions(QueryOptions value) {
		queryOptions = value;
	}

	// Uses the is-prefix because the field is a primitive boolean; it can never return null,
	// unlike the boxed flags in QueryOptions.
	public boolean isRootTasksOnly() {
		return rootTasksOnly;
	}

	public void setRootTasksOnly(boolean value) {
		rootTasksOnly = value;
	}

	public TaskStateQueryArguments getTaskStateQueryArguments() {
		return taskStateQueryArguments;
	}

	public void setTaskStateQueryArguments(TaskStateQueryArguments value) {
		taskStateQueryArguments = value;
	}

	public ParticipantQueryArguments getParticipantQueryArguments() {
		return participantQueryArguments;
	}

	public void setParticipantQueryArguments(ParticipantQueryArguments value) {
		participantQueryArguments = value;
	}

	public DataObjectQueryArguments getDataObjectQueryArguments() {
		return dataObjectQueryArguments;
	}

	public void setDataObjectQueryArguments(DataObjectQueryArguments value) {
		dataObjectQueryArguments = value;
	}

	public RootTaskIdQueryArguments getRootTaskIdQueryArguments() {
		return rootTaskIdQueryArguments;
	}

	public void setRootTaskIdQueryArguments(RootTaskIdQueryArguments value) {
		rootTaskIdQueryArguments = value;
	}

}
