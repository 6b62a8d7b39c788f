package com.ralnoro.workflow.framework.ws.client;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Restricts results for a query based on a task's parent.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TaskParentQueryRestriction")
public class TaskParentQueryRestriction extends QueryComponentRestriction implements Serializable {
	/**
	 * Declares no fields of its own; all restriction data is inherited from
	 * QueryComponentRestriction.
	 */
	private static final long serialVersionUID = 1L;

}
