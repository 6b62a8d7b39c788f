/*
 * Holds a workflow definition's version on top of the fields shared through WorkflowCommonObject.
 * Every value is supplied to the constructor and read through getters, since this class adds no
 * setter of its own.
 */
package com.ralnoro.workflow.framework.client.impl;

import com.ralnoro.workflow.framework.client.ProcessDefinitionInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * A workflow definition as listed by the definition service.
 */
public class ProcessDefinitionInfoObject extends WorkflowCommonObject implements ProcessDefinitionInfo {

	private static final long serialVersionUID = 1L;

	private String version;

	/**
	 * The attributes are copied.
	 */
	public ProcessDefinitionInfoObject(String id, String label, String description, String labeledEntityIdForName,
			String labeledEntityIdForDescription, String resourceBundleKeyForName,
			String resourceBundleKeyForDescription, String version, Map<String, String> attributes) {
		super(id, label, description, labeledEntityIdForName, labeledEntityIdForDescription,
				resourceBundleKeyForName, resourceBundleKeyForDescription);
		this.version = version;
		// A null map skips the call, so the superclass keeps its own empty map and getAttributes
		// still returns a map.
		if (null != attributes) {
			setAttributes(new HashMap<String, String>(attributes));
		}
	}

	public String getVersion() {
		return version;
	}
}
