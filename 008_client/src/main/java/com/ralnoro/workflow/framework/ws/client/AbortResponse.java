/*
 * Empty reply for an abort call; with no bound fields, it marshals as an element with no content.
 */
package com.ralnoro.workflow.framework.ws.client;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AbortResponse")
public class AbortResponse implements Serializable
{
    private static final long serialVersionUID = 1L;
}
