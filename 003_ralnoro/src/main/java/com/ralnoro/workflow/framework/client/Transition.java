package com.ralnoro.workflow.framework.client;

/**
 * A status that a task can be performed with. The path is the status's label path relative to
 * the root task, e.g. "/Review/Approved".
 */
public interface Transition extends WorkflowCommon {

	/**
	 * The same string keys this transition in Task.getTransitions.
	 */
	String getPath();
}
