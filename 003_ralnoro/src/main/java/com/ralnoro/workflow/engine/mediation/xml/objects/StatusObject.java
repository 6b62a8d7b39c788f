package com.ralnoro.workflow.engine.mediation.xml.objects;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * JAXB form of a <code>status:status</code> element.
 */
@XmlRootElement(name = "status", namespace = "status.dtd")
public class StatusObject extends ContentObject {
}
