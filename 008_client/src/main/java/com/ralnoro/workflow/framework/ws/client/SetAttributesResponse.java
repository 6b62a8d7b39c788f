/*
 * Binds the SetAttributesResponse XML type via JAXB; field access finds no fields, so the reply
 * carries no values and marshals to an empty element.
 */
package com.ralnoro.workflow.framework.ws.client;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for SetAttributesResponse complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SetAttributesResponse")
public class SetAttributesResponse implements Serializable {

	private static final long serialVersionUID = 1L;

}
