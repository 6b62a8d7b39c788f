package com.ralnoro.workflow.admin.client;

import com.ralnoro.workflow.framework.client.WorkflowServiceException;

import java.util.Set;

/**
 * Provides methods for administrative functions in the workflow engine, such
 * as activating a workflow definition or looking up roles.
 *
 */
public interface WorkflowAdminService {

    /**
     * Get a list of all <code>WorkflowTag</code>s.
     *
     * @return Set<String> the list of all tags
     */
    public Set<String> getAllTags() throws WorkflowServiceException;

    /**
     * Add a new tag
     * @param tagName The name of the new tag.
     */
    public boolean addTag(String tagName) throws WorkflowServiceException;

    /**
     * Activate a workflow definition so that the workflow can be executed.
     *
     * @param workflowDefName the name of the workflow definition
     * @return String the version of the activated workflow definition
     */
    public String activate(String workflowDefName) throws WorkflowServiceException;


    /**
     * Activate a workflow definition so that the workflow can be executed.
     *
     * @param workflowDefName the name of the workflow definition to activate
     * @param version the version number of the workflow definition to activate
     * @return String the version of the activated workflow definition
     */
    public String activate(String workflowDefName, String version) throws WorkflowServiceException;

    /**
     * Searches for roles with names matching the specified <code>filter</code>
     * string.
     *
     * @param filter string to search for in the role names
     * @return Set<String> names of roles matching the filter
     */
    public Set<String> searchRoles(String filter);

    /**
     * Checks whether a role exists with the specified name.
     *
     * @param roleName Name of the role to check
     *
     * @return boolean true if the role exists, otherwise false
     */
    public boolean roleExistsByName(String roleName);

}
