package com.ralnoro.workflow.framework.ws.client;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Restricts (filters) results for a query based on a task's root.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TaskRootQueryRestriction")
public class TaskRootQueryRestriction extends QueryComponentRestriction implements Serializable {
	/**
	 * Declares no fields; its meaning comes from the type name alone, with data from
	 * QueryComponentRestriction.
	 */
	private static final long serialVersionUID = 1L;

}
