/*
 * JAXB registry for this package: each factory method returns a new, empty instance of one of the
 * workflow object classes, for JAXB to use when it unmarshals their elements.
 */
package com.ralnoro.workflow.engine.mediation.xml.objects;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Makes the JAXB workflow objects of this package.
 */
@XmlRegistry
public class ObjectFactory {

	public ObjectsObject createObjectsObject() {
		return new ObjectsObject();
	}

	public ProcessObject createProcessObject() {
		return new ProcessObject();
	}

	public StatusObject createStatusObject() {
		return new StatusObject();
	}

	public OperandObject createOperandObject() {
		return new OperandObject();
	}

	public PolicyObject createPolicyObject() {
		return new PolicyObject();
	}
}
