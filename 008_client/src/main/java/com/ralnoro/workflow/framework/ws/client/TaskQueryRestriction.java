package com.ralnoro.workflow.framework.ws.client;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Restricts (filters) results for a query based on a task ID.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TaskQueryRestriction")
public class TaskQueryRestriction extends QueryComponentRestriction implements Serializable {
	/**
	 * Declares no fields; the task ID being matched is held by QueryComponentRestriction.
	 */
	private static final long serialVersionUID = 1L;

}
