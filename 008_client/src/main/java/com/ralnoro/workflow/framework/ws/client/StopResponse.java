package com.ralnoro.workflow.framework.ws.client;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Response to a stop request. This is a place holder at this time.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "StopResponse")
public class StopResponse implements Serializable {
	/**
	 * No fields, so this response marshals as an empty element; adding a field changes the wire
	 * contract.
	 */
	private static final long serialVersionUID = 1L;

}
