package com.ralnoro.workflow.engine.mediation.xml.objects;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * JAXB form of a <code>policy:policy</code> element.
 */
@XmlRootElement(name = "policy", namespace = "policy.dtd")
public class PolicyObject extends ContentObject {
}
