/*
 * Maps the RemoveParticipantsResponse XML type for JAXB; it declares no fields, so a reply holds
 * nothing to read and marshals as an empty element.
 */
package com.ralnoro.workflow.framework.ws.client;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for RemoveParticipantsResponse complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RemoveParticipantsResponse")
public class RemoveParticipantsResponse implements Serializable {

	private static final long serialVersionUID = 1L;

}
