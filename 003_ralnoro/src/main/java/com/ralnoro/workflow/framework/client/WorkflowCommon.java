package com.ralnoro.workflow.framework.client;

import java.io.Serializable;
import java.util.Map;

/**
 * The fields shared by tasks, task definitions, data objects and transitions.
 */
public interface WorkflowCommon extends Serializable {

	/**
	 * Implementations are Serializable through this interface, so their non-transient fields must
	 * be serializable too.
	 */
	String getId();

	String getLabel();

	String getDescription();

	String getLabeledEntityIdForName();

	String getLabeledEntityIdForDescription();

	String getResourceBundleKeyForName();

	String getResourceBundleKeyForDescription();

	/**
	 * @return the attributes, never null
	 */
	Map<String, String> getAttributes();

	/**
	 * @return the value of the named attribute, or null
	 */
	String getAttribute(String name);
}
