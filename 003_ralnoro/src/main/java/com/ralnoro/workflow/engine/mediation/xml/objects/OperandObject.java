package com.ralnoro.workflow.engine.mediation.xml.objects;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * JAXB form of a <code>operand:operand</code> element.
 */
@XmlRootElement(name = "operand", namespace = "operand.dtd")
public class OperandObject extends ContentObject {
}
