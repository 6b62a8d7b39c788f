package com.ralnoro.workflow.template.client;

import com.ralnoro.workflow.framework.client.WorkflowServiceException;

import java.util.List;

/**
 * This interface represents declaration of workflow template services. Workflow
 * template services are a set of methods providing the ability to store, modify,
 * delete and retrieve workflow templates.
 *
 */
public interface WorkflowTemplateService {

    /**
     * Gets the current version of a workflow template, which may or may not be
     * activated.
     *
     * @param workflowTemplateId workflow template, specified by object id string
     * @return WorkflowTemplate the workflow template
     */
    public WorkflowTemplate getWorkflowTemplate(String workflowTemplateId) throws WorkflowServiceException;

    /**
     * Gets a specific version of a workflow template
     *
     * @param workflowTemplateId workflow template, specified by object id string
     * @param version version of the workflow template
     * @return WorkflowTemplate the workflow template
     */
    public WorkflowTemplate getWorkflowTemplateVersion(String workflowTemplateId,
            String version)
    throws WorkflowServiceException;

    /**
     * Gets the most recent version of a workflow template specified by name.
     *
     * @param workflowTemplateName name of the workflow template
     * @return WorkflowTemplate the workflow template
     */
    public WorkflowTemplate getWorkflowTemplateByName(String workflowTemplateName)
    throws WorkflowServiceException;


    /**
     * Gets a specific version of a workflow template specified by name.
     *
     * @param workflowTemplateName name of the workflow template
     * @param version version of the workflow template
     * @return WorkflowTemplate the workflow template
     */
    public WorkflowTemplate getWorkflowTemplateVersionByName(String workflowTemplateName ,
            String version) throws WorkflowServiceException;

    /**
     * Updates a template, adding a new version to the same object_id.
     *
     * @param workflowTemplate WorkflowTemplate object that references the update version
     * @return WorkflowTemplate object with the updated version information
     */
    public WorkflowTemplate updateWorkflowTemplate(WorkflowTemplate workflowTemplate)
    throws WorkflowServiceException;

    /**
     * Stores a new workflow template.
     *
     * @param workflowTemplate WorkflowTemplate object to create
     * @return the created workflow template with its id and version number
     */
    public WorkflowTemplate createWorkflowTemplate(WorkflowTemplate workflowTemplate)
    throws WorkflowServiceException;

    /**
     * Returns a list of all workflow definitions in the repository.
     *
     * @return List<WorkflowTemplate> list of workflow definitions
     */
    public List<WorkflowTemplate> getAllWorkflowTemplates() throws WorkflowServiceException;

    /**
     * Returns all versions of a workflow template found in the repository.
     *
     * @param workflowTemplateId workflowTemplate object id string
     * @return List<WorkflowTemplate> the versions of the specified template
     */
    public List<WorkflowTemplate> getAllWorkflowTemplateVersions(String workflowTemplateId)
    throws WorkflowServiceException;

    /**
     * Delete a workflow template.
     *
     * @param template WorkflowTemplate to delete
     */
    public void deleteWorkflowTemplate(WorkflowTemplate template) throws WorkflowServiceException;

}
