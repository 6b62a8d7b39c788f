package com.ralnoro.workflow.framework.ws.client;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Response to a task transfer request. This is a place holder at this time.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TransferResponse")
public class TransferResponse implements Serializable {
	/**
	 * No fields, so a successful transfer returns an empty element; adding one changes the schema.
	 */
	private static final long serialVersionUID = 1L;

}
