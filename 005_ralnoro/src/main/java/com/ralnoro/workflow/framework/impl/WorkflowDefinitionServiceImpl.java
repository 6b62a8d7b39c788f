/*
 * Lists root process definitions and creates or starts workflow instances by cloning a definition.
 * The name-based entry points resolve the definition through a def:/ label path and delegate to
 * the id-based ones. createWorkflowbyId only clones, while startWorkflowbyId clones, queries the
 * new instance's objects, writes task data and framework operands, then starts the process.
 * cloneInstance is the shared step and turns engine ServiceRequestExceptions into
 * WorkflowServiceExceptions that keep the engine's code and message. processObjectService,
 * processCommandService and processDAO are not declared here and come from the superclass.
 */
package com.ralnoro.workflow.framework.impl;

import com.ralnoro.framework.annotation.services.Publishable;
import com.ralnoro.workflow.engine.LabelPath;
import com.ralnoro.workflow.engine.LabelPathFormatException;
import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.WorkflowObjects;
import com.ralnoro.workflow.engine.client.QueryCriteria;
import com.ralnoro.workflow.engine.client.WorkflowContext;
import com.ralnoro.workflow.engine.mediation.Process;
import com.ralnoro.workflow.engine.requests.CloneInstance;
import com.ralnoro.workflow.engine.requests.QueryGeneral;
import com.ralnoro.workflow.engine.services.ServiceRequestException;
import com.ralnoro.workflow.framework.client.ProcessDefinitionInfo;
import com.ralnoro.workflow.framework.client.QueryOptions;
import com.ralnoro.workflow.framework.client.TaskDataMap;
import com.ralnoro.workflow.framework.client.WorkflowDefinitionService;
import com.ralnoro.workflow.framework.client.WorkflowServiceException;
import com.ralnoro.workflow.framework.client.WorkflowTaskService;
import com.ralnoro.workflow.framework.client.impl.ProcessDefinitionInfoObject;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The Workflow Definition Service.
 */
@Publishable
public class WorkflowDefinitionServiceImpl extends WorkflowServiceCommonImpl 
	implements WorkflowDefinitionService {
	
	/**
	 * Logger
	 */
	protected Logger logger = Logger.getLogger(getClass());

    /**
     * Shared log message for the failure branches of cloneInstance.
     */
    private static final String ERROR_IN_CLONE_INSTANCE = "Error in cloneInstance";

	/**
	 * Used only to delete a cloned instance when starting it fails; the setter allows wiring it
	 * without autowiring.
	 */
	@Autowired
	private WorkflowTaskService workflowTaskService;

	/**
	 * @param workflowTaskService the workflowTaskService to set
	 */
	public void setWorkflowTaskService(WorkflowTaskService workflowTaskService) {
		this.workflowTaskService = workflowTaskService;
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.workflow.framework.client.WorkflowDefinitionService
	 * #getWorkflowDefinitions(com.ralnoro.workflow.framework.client.QueryOptions)
	 */
	@Override
	public Set<ProcessDefinitionInfo> getWorkflowDefinitions(QueryOptions options) {
		// Restricts the query to root definitions; paging and sorting come from the caller's
		// options after conversion to engine values.
		QueryGeneral request = new QueryGeneral();
		request.setMustBeDefinition(true);
		request.setMustBeRoot(true);

		request.setFirstItem(options.getFirstItem());
		request.setMaxItems(options.getMaxItems());
		request.setSortDirection(convertSortDirection(options.getSortDirection()));
		request.setSortOrder(convertSortOrder(options.getSortOrder()));

		WorkflowContext context = buildWorkflowContext(options);

        List<com.ralnoro.workflow.engine.mediation.Process> objects =
                processObjectService.query(request, context);

		// LinkedHashSet keeps the query's result order while dropping any entry equal to one
		// already added.
		Set<ProcessDefinitionInfo> definitionsList = new LinkedHashSet<ProcessDefinitionInfo>();

		for (com.ralnoro.workflow.engine.mediation.Process proc : objects) {
			ProcessDefinitionInfo procInfo = new ProcessDefinitionInfoObject(proc.getId(),proc.getLabel(),proc.getDescription(),
					proc.getLabeledEntityIdForName(),proc.getLabeledEntityIdForDescription(),
					proc.getResourceBundleKeyForName(),proc.getResourceBundleKeyForDescription(),
					proc.getVersion(),proc.getAttributes());
			definitionsList.add(procInfo);
		}
		return definitionsList;
	}

	public String createWorkflow(String defName,String instanceTitle) throws WorkflowServiceException {
		try {

			// Definitions are addressed by name under the def:/ root, so a name of Approval
			// resolves to def:/Approval.
			LabelPath lp  = new LabelPath("def:/"+defName);

			Process p = (Process)get(lp);

			return createWorkflowbyId(p.getId(),instanceTitle);
		} catch (LabelPathFormatException e) {
			// Malformed label paths are reported as code 500 with the parser's message.
			throw new WorkflowServiceException(500,e.getMessage());
		}

	}   

	public String createWorkflowbyId(String defId,String instanceTitle) throws WorkflowServiceException {
		String instanceId=null;
		// Only clones the definition; the new instance is not started and receives no task data.
		WorkflowObjectId workflowObjectId =cloneInstance(new WorkflowObjectId(defId),instanceTitle);
		instanceId=workflowObjectId.getId();
		return instanceId;
	}


	@Override
	public String startWorkflow(String defName,TaskDataMap taskData,String instanceTitle)
	throws WorkflowServiceException {

		try {

			LabelPath lp  = new LabelPath("def:/"+defName);

			Process p = (Process)get(lp);

			return startWorkflowbyId(p.getId(),taskData,instanceTitle);
		} catch (LabelPathFormatException e) {
			throw new WorkflowServiceException(500,e.getMessage());
		}

	}



	@Override
	public String startWorkflowbyId(String defId,TaskDataMap taskData,String instanceTitle) 
	throws WorkflowServiceException {
		WorkflowObjectId instanceId=null;
		try {
			// If cloning fails, instanceId stays null and the catch below skips the delete.
			instanceId =cloneInstance(new WorkflowObjectId(defId),instanceTitle);


			//begin framework startWorkflowbyId impl

			QueryCriteria criteria = buildCriteria(instanceId, 1, true, true, true, true);

			WorkflowObjects objects = null;

			objects=query(criteria);

			// Reloads the cloned instance from persistence; a missing row is reported as code 420
			// and triggers the cleanup below.
			Process p = processDAO.findById(instanceId.getId());
			if (null == p) {
				throw new WorkflowServiceException(420,"Error getting process with id: " + instanceId);
			}

			// Order matters: ancestor processes and operands are gathered into objects first, task
			// data is saved against the root process, framework operands including the title are
			// set, and only then is the process started.
			getAncestorProcessesAndOperands(p.getParent(), objects);
			saveTaskData(p.getRootProcessId(), taskData, objects);
			setFrameworkOperands(p, objects, instanceTitle);

			startProcess(p);

			return p.getId();
		}catch(WorkflowServiceException se) {

			//try to delete the instance
			if (null != instanceId) {
				// Removes the unstarted clone on a best-effort basis; a failure here is only
				// logged, so the original exception still reaches the caller. Other exception
				// types skip this cleanup.
				try  {
				   workflowTaskService.delete(instanceId.getId());
				} catch (Exception e) {
					logger.warn("Error deleting unstarted  instance:  " + instanceId , e);
				}
			}

			throw se;
		}

	}



	public ProcessDefinitionInfo getWorkflowDefinitionbyTaskId(String  rootTaskId) 
	throws WorkflowServiceException {
		// Treats rootTaskId as an instance id and follows its definition id; if either lookup
		// finds nothing, the method returns null instead of throwing.
		Process rootProcess = processDAO.findById(rootTaskId);
		if (null == rootProcess)
		   return null;
		Process rootProcessDefinition = processDAO.findById(rootProcess.getDefinitionId());
		if (null == rootProcessDefinition) 
		   return null;

		ProcessDefinitionInfo definitionInfo = new ProcessDefinitionInfoObject(rootProcessDefinition.getId(),rootProcessDefinition.getLabel(),
				rootProcessDefinition.getDescription(),
				rootProcessDefinition.getLabeledEntityIdForName(),rootProcessDefinition.getLabeledEntityIdForDescription(),
				rootProcessDefinition.getResourceBundleKeyForName(), rootProcessDefinition.getResourceBundleKeyForDescription(),
				rootProcessDefinition.getVersion(), rootProcessDefinition.getAttributes());

		return definitionInfo;
	}





	public WorkflowObjectId cloneInstance(WorkflowObjectId id, String cloneLabel) 
	throws WorkflowServiceException {
	
		// A null definition id is rejected with code 404 before any request is built.
		if (null == id) {
			throw new WorkflowServiceException(404, "Definition Id cannot be null");
		}

		WorkflowObjectId cloneId = null;

		CloneInstance request = new CloneInstance();
		request.setProcessId(id);



		// Blank or whitespace-only labels are trimmed to null and left unset on the request.
		cloneLabel =StringUtils.trimToNull(cloneLabel);
		if (null != cloneLabel)
		   request.setCloneLabel(cloneLabel);

		try {
			String id1 = processCommandService.cloneInstance(request);
			cloneId = new WorkflowObjectId(id1);
		} catch (ServiceRequestException se) {
			logger.error(ERROR_IN_CLONE_INSTANCE, se);
			// Prefers the wrapped throwable as the cause so the underlying error is kept; the
			// engine's return code and message pass through unchanged.
			Throwable cause = (null != se.getThrowable())? se.getThrowable() : se;
			throw new WorkflowServiceException(se.getReturnCode(), se.getReturnMsg(), cause);
		}catch (Exception se) {
			logger.error(ERROR_IN_CLONE_INSTANCE, se);
			throw new WorkflowServiceException(se);
			
		} 
	

		
		return cloneId;
	}

}
