package com.ralnoro.workflow.template.dao;

import com.ralnoro.svcs.content.framework.client.ObjectExistsException;
import com.ralnoro.svcs.content.framework.client.ObjectModifiedException;
import com.ralnoro.svcs.content.framework.client.ObjectNotFoundException;
import com.ralnoro.workflow.template.client.WorkflowTemplate;

import java.util.List;

/**
 * The <code>WorkflowTemplateDAO</code> interface specifies the contract for
 * managing the persistence aspect of WorkflowTemplate objects. An implementation of this interface will be responsible for saving, deleting,
 * updating and looking up of templates in a permanent store.
 */
public interface WorkflowTemplateDAO
{
	/**
     * Find and return a SAS Workflow Template for a specific name.
     * This returns the descriptor only
     *
     * @param name - the workflow template name
     * @return the <code>WorkflowTemplate</code> instance for the specified name or null.
     */
	public WorkflowTemplate findByName(String name);
	/**
	 * Same as findByName(String) but for one named version of the template.
	 */
	public WorkflowTemplate findByName(String name, String version);

	/**
     * Return All Versions associated with a specified Workflow template.
     * This returns the descriptor only.
     *
     * @param name - the workflow template name
     * @return List<WorkflowTemplate> - List of templates version.
     */
	public List<WorkflowTemplate> getAllVersions (String name);


    /**
     * Find and return a SAS Workflow Template for a specific ID.
     *
     * @param id - the workflow template ID
     *
     * @return the <code>WorkflowTemplate</code> instance for the specified ID or null.
     */
	public WorkflowTemplate findById(String id);
	/**
	 * Same as findById(String) but for one named version of the template.
	 */
	public WorkflowTemplate findById(String id, String version);

	/**
     * Return a List of <code>WorkflowTemplate</code> instances.
     * This returns descriptor only.
     *
     * @return a <code>List</code> of <code>WorkflowTemplates</code> instances
     */
	public List<WorkflowTemplate> findAll();

    /**
     * Create or save a <code>WorkflowTemplate</code> instance to the permanent store.
     *
     * @param workflowTemplate - the template object to create in the permanent store
     *
     * @return the created template containing the stored template with its assigned ID.
     */
	public WorkflowTemplate create(WorkflowTemplate workflowTemplate) throws ObjectExistsException;

    /**
     * This methods delete a template instance from the permanent store.
     *
     * @param template - the template object to delete
     *
     * @return true is template is deleted, otherwise false is returned.
     *
     * @exception ObjectNotFoundException
     */
	public boolean delete(WorkflowTemplate template) throws ObjectNotFoundException;

    /**
     * Update an existing template. If the specified template does not exist then an ObjectNotFoundException is thrown.
     * If the template has been modified since it was last retrieved an ObjectModifiedException is thrown.
     *
     * @param workflowTemplate - the template object containing the updates
     *
     * @return a copy of the updated template.
     *
     * @exception ObjectNotFoundException - if the specified template does not exist.
     * @exception ObjectModifiedException - if the template has been updated since it last retrieved
     */
	public WorkflowTemplate update(WorkflowTemplate workflowTemplate) throws ObjectNotFoundException, ObjectModifiedException;

}
