/*
 * A JAXB response wrapper holding a list of WorkListElement entries. Its getter creates an empty
 * list on first use and then returns that same instance, while the setter replaces it.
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
 * Represents the work list elements generated from the
 * QueryWorkListElementsParameters.
 *
 *
 * <p>Java class for QueryWorkListElementsResponse complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "QueryWorkListElementsResponse", propOrder = { "workListElement" })
public class QueryWorkListElementsResponse implements Serializable {

	private static final long serialVersionUID = 1L;
	// Not marked required, so a response with no WorkListElement elements is allowed and shows up
	// as an empty list.
	@XmlElement(name = "WorkListElement")
	protected List<WorkListElement> workListElement;

	// Callers get the stored list itself, so additions change this response; null is never
	// returned, even after setWorkListElement(null).
	public List<WorkListElement> getWorkListElement() {
		if (workListElement == null) {
			workListElement = new ArrayList<WorkListElement>();
		}
		return workListElement;
	}

	public void setWorkListElement(List<WorkListElement> workListElement) {
		this.workListElement = workListElement;
	}

}
