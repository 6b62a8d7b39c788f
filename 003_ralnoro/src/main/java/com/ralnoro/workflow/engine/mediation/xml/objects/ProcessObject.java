package com.ralnoro.workflow.engine.mediation.xml.objects;

import javax.xml.bind.annotation.XmlRootElement;

import org.w3c.dom.Element;

/**
 * JAXB form of a <code>process:process</code> element.
 */
@XmlRootElement(name = "process", namespace = "process.dtd")
public class ProcessObject extends ContentObject {

	/**
	 * @return the <code>process:processRoot</code> element of the process, or null
	 */
	public ProcessRootObject getProcessRoot() {
		// Each call makes a new wrapper over the same DOM element, so changes made through it
		// reach the content list.
		Element processRoot = getChild("process.dtd", "processRoot");
		return (null == processRoot) ? null : new ProcessRootObject(processRoot);
	}
}
