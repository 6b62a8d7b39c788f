/*
 * Empty reply for the create-data-objects call; with no bound fields, it marshals as an element
 * with no content.
 */
package com.ralnoro.workflow.framework.ws.client;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CreateDataObjectsResponse")
public class CreateDataObjectsResponse implements Serializable
{
    private static final long serialVersionUID = 1L;
}
