/*
 * JAXB mapping of the SetDataObjectsResponse XML type; it has no properties, so it holds no data
 * and is read or written as an empty element.
 */
package com.ralnoro.workflow.framework.ws.client;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for SetDataObjectsResponse complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SetDataObjectsResponse")
public class SetDataObjectsResponse implements Serializable {

	private static final long serialVersionUID = 1L;

}
