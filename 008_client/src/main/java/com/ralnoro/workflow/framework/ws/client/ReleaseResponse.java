/*
 * Binds the ReleaseResponse XML type through JAXB; having no fields, it carries no result data and
 * marshals as an element without children.
 */
package com.ralnoro.workflow.framework.ws.client;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for ReleaseResponse complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ReleaseResponse")
public class ReleaseResponse implements Serializable {

	private static final long serialVersionUID = 1L;

}
