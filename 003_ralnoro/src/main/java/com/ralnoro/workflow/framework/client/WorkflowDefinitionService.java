package com.ralnoro.workflow.framework.client;

import java.util.Set;

/**
 * Lists the workflow definitions and creates and starts workflows from them.
 */
public interface WorkflowDefinitionService {

	/**
	 * @return the root workflow definitions, in the order of the options
	 */
	Set<ProcessDefinitionInfo> getWorkflowDefinitions(QueryOptions options) throws WorkflowServiceException;

	/**
	 * @return the definition that the workflow of the root task was created from, or null
	 */
	ProcessDefinitionInfo getWorkflowDefinitionbyTaskId(String rootTaskId) throws WorkflowServiceException;

	/**
	 * Creates an instance of the named definition without starting it.
	 * 
	 * @return the id of the new instance
	 */
	String createWorkflow(String definitionName, String instanceTitle) throws WorkflowServiceException;

	/**
	 * Creates an instance of the definition without starting it.
	 * 
	 * @return the id of the new instance
	 */
	String createWorkflowbyId(String definitionId, String instanceTitle) throws WorkflowServiceException;

	/**
	 * Creates an instance of the named definition, sets its data objects and starts it.
	 * 
	 * @return the id of the new instance
	 */
	String startWorkflow(String definitionName, TaskDataMap taskData, String instanceTitle)
			throws WorkflowServiceException;

	/**
	 * Creates an instance of the definition, sets its data objects and starts it.
	 * 
	 * @return the id of the new instance
	 */
	String startWorkflowbyId(String definitionId, TaskDataMap taskData, String instanceTitle)
			throws WorkflowServiceException;
}
