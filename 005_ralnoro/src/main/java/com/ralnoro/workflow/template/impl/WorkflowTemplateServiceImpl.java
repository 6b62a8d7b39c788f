package com.ralnoro.workflow.template.impl;

import com.ralnoro.framework.annotation.services.Content;
import com.ralnoro.framework.annotation.services.ContentAlias;
import com.ralnoro.framework.annotation.services.ContentAliases;
import com.ralnoro.framework.annotation.services.Publishable;
import com.ralnoro.svcs.authorization.acl.client.AccessControlEntry;
import com.ralnoro.svcs.authorization.acl.client.CreateAccessControl;
import com.ralnoro.svcs.authorization.acl.client.DeleteAccessControl;
import com.ralnoro.svcs.content.framework.client.ObjectExistsException;
import com.ralnoro.svcs.content.framework.client.ObjectModifiedException;
import com.ralnoro.svcs.content.framework.client.ObjectNotFoundException;
import com.ralnoro.svcs.content.navigation.spi.NodeNavigationService;
import com.ralnoro.svcs.content.streaming.spi.StreamSupportService;
import com.ralnoro.svcs.content.versioning.spi.VersioningSupportService;
import com.ralnoro.workflow.engine.services.ServiceRequestException;
import com.ralnoro.workflow.framework.client.WorkflowServiceException;
import com.ralnoro.workflow.template.client.WorkflowTemplate;
import com.ralnoro.workflow.template.client.WorkflowTemplateService;
import com.ralnoro.workflow.template.dao.WorkflowTemplateDAO;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.prepost.PostAuthorize;
import org.springframework.security.access.prepost.PostFilter;
import org.springframework.security.access.prepost.PreAuthorize;

/**
 * WorkflowTemplateServiceImpl implements the <code>WorkflowTemplateService</code>,
 * including methods to CRUD a workflow template object, and to retrieve version
 * information from a workflow template object.
 * 
 * @see WorkflowTemplateService
 * @see WorkflowTemplate
 */
@Publishable
@Content(objectTypes = "WorkflowTemplate")
@ContentAliases({
	// These aliases register this service as the type behind streaming files, version files and
	// content documents, each tied to its support service.
	@ContentAlias(objectType = "jcrStreamingFile", supportServices = StreamSupportService.class),
	@ContentAlias(objectType = "jcrVersionFile", supportServices = VersioningSupportService.class),
	@ContentAlias(objectType = "ContentDocument", supportServices = NodeNavigationService.class) })
public class WorkflowTemplateServiceImpl implements WorkflowTemplateService {

	@Autowired
	private WorkflowTemplateDAO templateDAO;

	// Setter injection gives tests a way to supply a DAO; the field injection above makes the same
	// assignment.
	@Autowired
	public void setWorkflowTemplateDAO(WorkflowTemplateDAO dao) {
		this.templateDAO = dao;
	}


	/**
	 * Method to create a workflow template object when provided with the WorkflowTemplate to be created.
	 * 
	 * @param template A WorkflowTemplate object to be created
	 * @return WorkflowTemplate A WorkflowTemplate object created
	 * 
	 * @see WorkflowTemplate
	 */
	@CreateAccessControl(objectType = "returnObject.objectType", objectId = "returnObject.id", 
			authenticatedUsersRead = AccessControlEntry.PermissionValue.GRANTED,
			authenticatedUsersWrite = AccessControlEntry.PermissionValue.GRANTED,
			authenticatedUsersUpdate = AccessControlEntry.PermissionValue.GRANTED,
			authenticatedUsersDelete = AccessControlEntry.PermissionValue.GRANTED,
			authenticatedUsersAdminister = AccessControlEntry.PermissionValue.GRANTED)
	public WorkflowTemplate createWorkflowTemplate( WorkflowTemplate template ) throws WorkflowServiceException {
		WorkflowTemplate ret;
		
		try {
			ret = templateDAO.create( template );
		} catch ( ObjectExistsException e ) {
			// An id or name clash surfaces as request error 424 instead of ObjectExistsException.
			throw new ServiceRequestException( 424, e );
		}
		
		return( ret );
	}


	/**
	 * Method to retrieve a WorkflowTemplate object when provided with
	 * the unique Id of the object. The id of a WorkflowTemplate object
	 * is available from the @WorkflowTemplate object.
	 * 
	 * @param String The unique Id of a WorkflowTemplate object to be returned
	 * @return WorkflowTemplate A WorkflowTemplate corresponding to the id.
	 * 
	 * @see WorkflowTemplate
	 */
	@Override
	@PostAuthorize("null != returnObject ? hasPermission(returnObject, 'read') : true")
	public WorkflowTemplate getWorkflowTemplate(String id) throws WorkflowServiceException {
		return templateDAO.findById(id);
	}
	

	/**
	 * Method to retrieve a WorkflowTemplate object when provided with
	 * the name of the object.
	 * 
	 * @param String The name of a WorkflowTemplate object to be returned
	 * @return WorkflowTemplate The WorkflowTemplate corresponding to the name.
	 * 
	 * @see WorkflowTemplate
	 */
	@Override
	@PostAuthorize("null != returnObject ? hasPermission(returnObject, 'read') : true")
	public WorkflowTemplate getWorkflowTemplateByName(String name) throws WorkflowServiceException {
		return templateDAO.findByName(name);
	}
	

	/**
	 * Method to return all WorkflowTemplate objects in the system.
	 * 
	 * @return List List of all WorkflowTemplate objects in the system.
	 * 
	 * @see WorkflowTemplate
     */
	@PostFilter("hasPermission(filterObject, 'read')")
	public List<WorkflowTemplate> getAllWorkflowTemplates() throws WorkflowServiceException {
		// The DAO returns every template and entries the caller cannot read are removed
		// afterwards, so an empty list may mean no access rather than no templates.
		return templateDAO.findAll();
	}


    /**
     * Method to delete a WorkflowTemplate object
     * @param template: A WorkflowTemplate object
     * @return none
     */
    @DeleteAccessControl
    @PreAuthorize("hasPermission(#template, 'delete')")
    public void deleteWorkflowTemplate(WorkflowTemplate template) throws WorkflowServiceException {
		try {
			templateDAO.delete( template );
		} catch ( ObjectNotFoundException e ) {
			// Deleting a template that does not exist is reported as request error 420.
			throw new ServiceRequestException( 420, e );
		}
    }


	/**
	 * Method to update a workflow template object.
	 * 
	 * @param template The workflowTemplate to be updated
	 * @return WorkflowTemplate
	 * 
	 * @see WorkflowTemplate
	 */
    @PreAuthorize("hasPermission(#template, 'write')")
	public WorkflowTemplate updateWorkflowTemplate(
			WorkflowTemplate template) throws WorkflowServiceException {
		WorkflowTemplate ret;
		
		try {
			// Every update stamps XML version 1.2 on the caller's object, overwriting whatever it
			// held, even if the update then fails.
			template.setXmlVersion( "1.2" );
			ret = templateDAO.update(template);
		} catch ( ObjectNotFoundException e ) {
			throw new ServiceRequestException( 420, e );
		} catch ( ObjectModifiedException e ) { 
			// A missing template and a concurrent modification both map to the same error 420, so
			// callers cannot tell them apart by code.
			throw new ServiceRequestException( 420, e );
		}

		return( ret );
	}


	/**
	 * Method to get a version of the WorkflowTemplate object when provided with
	 * the unique Id of the object and the name of the version. The name of the
	 * version is the label of the version of the object.
	 * 
	 * @param id The id of the workflowTemplate version to be returned.
	 * @param versionName The 'name' of the version to be returned.
	 * @return WorkflowTemplate returned from the system.
	 * 
	 * @see WorkflowTemplate
	 */
	@PostAuthorize("null != returnObject ? hasPermission(returnObject, 'read') : true")
	public WorkflowTemplate getWorkflowTemplateVersion(String id,
			String versionName) throws WorkflowServiceException {
		return templateDAO.findById(id, versionName);
	}


	/**
	 * Method to get a version of the WorkflowTemplate object when provided with
	 * the name of the WorkflowTemplate and the version name of the object.
	 * The name of the version is the label of the version of the object.
	 * 
	 * @param name The name of the workflowTemplate version to be returned.
	 * @param versionName The 'name' of the version to be returned.
	 * @return WorkflowTemplate returned from the system.
	 * 
	 * @see WorkflowTemplate
	 */
	@Override
	@PostAuthorize("null != returnObject ? hasPermission(returnObject, 'read') : true")
	public WorkflowTemplate getWorkflowTemplateVersionByName(String name,
			String versionName) throws WorkflowServiceException {
		return templateDAO.findByName(name, versionName);
	}

	
	/**
	 * Method to return all versions of a WorkflowTemplate when provided with 
	 * the name of the WorkflowTemplate.
	 * 
	 * @param name The name of the WorkflowTemplate to be returned
	 * @return List All versions of the workflowTemplate.
	 * 
	 * @see WorkflowTemplate
	 */
	@PostFilter("hasPermission(filterObject, 'read')")
	public List<WorkflowTemplate> getAllWorkflowTemplateVersions(
			String name) throws WorkflowServiceException {
		// As with getAllWorkflowTemplates, unreadable versions are filtered out after the DAO
		// returns them.
		return templateDAO.getAllVersions(name);
	}
}
