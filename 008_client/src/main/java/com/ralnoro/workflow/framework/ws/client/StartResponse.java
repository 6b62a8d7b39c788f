/*
 * Maps the StartResponse XML type for JAXB; it declares no fields, so an instance holds no result
 * data and marshals as an empty element.
 */
package com.ralnoro.workflow.framework.ws.client;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for StartResponse complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "StartResponse")
public class StartResponse implements Serializable {

	private static final long serialVersionUID = 1L;

}
