/*
 * Request parameters for a work-list details query. They combine the shared QueryOptions for
 * paging and sorting, a QueryFilter constant, a participant, data-object arguments and a root task
 * id. Fields are accessed directly by JAXB, and every element is marked required, though the
 * setters accept null.
 */
package com.ralnoro.workflow.framework.ws.client;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 *
 *
 * Returns workflow task tree in the same manner as QueryInfo service, but with
 * sorting.
 *
 *
 * <p>Java class for QueryWorkListDetailsParameters complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "QueryWorkListDetailsParameters", propOrder = { "queryOptions", "queryFilter", "participant",
		"dataObjectQueryArguments", "rootTaskId" })
public class QueryWorkListDetailsParameters implements Serializable {

	private static final long serialVersionUID = 1L;
	@XmlElement(name = "QueryOptions", required = true)
	protected QueryOptions queryOptions;
	// Takes one of the four QueryFilter constants; its XML text is the string stored in that
	// constant, as returned by value().
	@XmlElement(name = "QueryFilter", required = true)
	protected QueryFilter queryFilter;
	// The Participant object is stored by reference with no copy, so changing it later changes
	// this request.
	@XmlElement(name = "Participant", required = true)
	protected Participant participant;
	@XmlElement(name = "DataObjectQueryArguments", required = true)
	protected DataObjectQueryArguments dataObjectQueryArguments;
	// A plain String id with no format check; required applies only to the XML element, and null
	// is accepted here.
	@XmlElement(name = "RootTaskId", required = true)
	protected String rootTaskId;

	public QueryOptions getQueryOptions() {
		return queryOptions;
	}

	public void setQueryOptions(QueryOptions value) {
		queryOptions = value;
	}

	public QueryFilter getQueryFilter() {
		return queryFilter;
	}

	public void setQueryFilter(QueryFilter value) {
		queryFilter = value;
	}

	public Participant getParticipant() {
		return participant;
	}

	public void setParticipant(Participant value) {
		participant = value;
	}

	public DataObjectQueryArguments getDataObjectQueryArguments() {
		return dataObjectQueryArguments;
	}

	public void setDataObjectQueryArguments(DataObjectQueryArguments value) {
		dataObjectQueryArguments = value;
	}

	public String getRootTaskId() {
		return rootTaskId;
	}

	public void setRootTaskId(String value) {
		rootTaskId = value;
	}

}
