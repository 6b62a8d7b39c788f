/*
 * Binds the SetParticipantsResponse XML type through JAXB; since it declares no fields, a reply
 * carries no values and marshals as an element without children.
 */
package com.ralnoro.workflow.framework.ws.client;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for SetParticipantsResponse complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SetParticipantsResponse")
public class SetParticipantsResponse implements Serializable {

	private static final long serialVersionUID = 1L;

}
