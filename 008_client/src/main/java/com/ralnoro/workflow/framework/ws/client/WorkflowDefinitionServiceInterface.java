package com.ralnoro.workflow.framework.ws.client;

import java.util.List;

/**
 * Defines the interface that must be implemented for "importable" workflow definition services.
 * <p>
 * {@link #getWorkflowDefinitions(QueryOptions)} is used to return the list of workflow definitions by default. This list should include all definitions as well as subprocesses that are available to be used.
 * {@link #getWorkflowDefinitionByTaskId(String)} is used to return a specific workflow definition object that should be deployed and created in the server before it is used by clients. This is really optional if you only deploy definitions to the server that is already exposed by
 * {@link #getWorkflowDefinitions(QueryOptions)}. However, in the case that we allow dynamic creation and deployment of workflow definitions to the server, we need a way to allow loading of workflow definitions that are not exposed by the default method but which can still be created and deployed.
 */
public interface WorkflowDefinitionServiceInterface {

	/**
	 * Gets a list of workflow definitions based on information in the query options.
	 * <p>
	 * No options are required by the implementation. If no options are needed by your implementation, you can just ignore them and return all available workflow definitions.
	 * 
	 * @param queryOptions the {@link QueryOptions} to use to find out what to return.
	 * @return a {@link List} of {@link ProcessDefinitionInfo} objects
	 * @throws WorkflowWebServiceExceptionHolder if anything goes wrong
	 */
	List<ProcessDefinitionInfo> getWorkflowDefinitions(QueryOptions queryOptions) throws WorkflowWebServiceExceptionHolder;

	/**
	 * Finds a workflow by task ID.
	 * 
	 * @param taskId the task ID to use
	 * @return an instance of {@link ProcessDefinitionInfo} that corresponds to the task ID
	 * @throws WorkflowWebServiceExceptionHolder if anything goes wrong
	 */
	ProcessDefinitionInfo getWorkflowDefinitionByTaskId(String taskId) throws WorkflowWebServiceExceptionHolder;

	/**
	 * createWorkflow
	 *
	 * Creates a workflow from the named workflow definition.
	 *
	 * @param workflowname the name of the workflow definition
	 * @param description the description of the workflow
	 * @return the created workflow's identifiers as a comma separated list
	 * @throws WorkflowWebServiceExceptionHolder if anything goes wrong
	 */
	String createWorkflow(String workflowname, String description) throws WorkflowWebServiceExceptionHolder;

	/**
	 * createWorkflowById
	 *
	 * Creates a workflow from the workflow definition with the given ID.
	 *
	 * @param definitionId the ID of the workflow definition
	 * @param description the description of the workflow
	 * @return the created workflow's identifiers as a comma separated list
	 * @throws WorkflowWebServiceExceptionHolder if anything goes wrong
	 */
	String createWorkflowById(String definitionId, String description) throws WorkflowWebServiceExceptionHolder;

	/**
	 * startWorkflow
	 *
	 * Starts a workflow from the named workflow definition.
	 *
	 * @param workflowName the name of the workflow definition
	 * @param startData the data to start the workflow with
	 * @param description the description of the workflow
	 * @return the started workflow's identifiers as a comma separated list
	 * @throws WorkflowWebServiceExceptionHolder if anything goes wrong
	 */
	String startWorkflow(String workflowName, List<TaskData> startData, String description)
			throws WorkflowWebServiceExceptionHolder;

	/**
	 * startWorkflowById
	 *
	 * Starts a workflow from the workflow definition with the given ID.
	 *
	 * @param definitionId the ID of the workflow definition
	 * @param startData the data to start the workflow with
	 * @param description the description of the workflow
	 * @return the started workflow's identifiers as a comma separated list
	 * @throws WorkflowWebServiceExceptionHolder if anything goes wrong
	 */
	String startWorkflowById(String definitionId, List<TaskData> startData, String description)
			throws WorkflowWebServiceExceptionHolder;

}
