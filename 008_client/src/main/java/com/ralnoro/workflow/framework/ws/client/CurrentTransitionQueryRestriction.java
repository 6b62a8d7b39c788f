/*
 * Marker restriction type that adds no fields to QueryComponentRestriction; its distinct XML type
 * name is what sets it apart from the parent.
 */
package com.ralnoro.workflow.framework.ws.client;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CurrentTransitionQueryRestriction")
public class CurrentTransitionQueryRestriction extends QueryComponentRestriction implements Serializable
{
    private static final long serialVersionUID = 1L;
}
