package com.ralnoro.workflow.framework.client;

/**
 * A workflow definition as the definition service lists it.
 */
public interface ProcessDefinitionInfo extends WorkflowCommon {

	/**
	 * The version's format is not fixed by this interface.
	 */
	String getVersion();
}
