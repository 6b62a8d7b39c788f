package com.ralnoro.workflow.framework.ws.client;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Restricts (filters) results for a query based on the name of the transition.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TransitionQueryRestriction")
public class TransitionQueryRestriction extends QueryComponentRestriction implements Serializable {
	/**
	 * Declares no fields; filtering by transition name relies on the inherited restriction fields.
	 */
	private static final long serialVersionUID = 1L;

}
