/*
 * JAXB binding for the RetireCommentResponse XML type; with no fields, an instance holds no data
 * and is marshalled as an element with no content.
 */
package com.ralnoro.workflow.framework.ws.client;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for RetireCommentResponse complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RetireCommentResponse")
public class RetireCommentResponse implements Serializable {

	private static final long serialVersionUID = 1L;

}
