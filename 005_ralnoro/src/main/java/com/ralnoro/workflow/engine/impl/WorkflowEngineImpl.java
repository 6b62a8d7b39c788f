/*
 * Adapts the workflow client interface to the engine's command and object services. Each public
 * method checks its arguments, copies them into a request object and hands it to
 * ProcessCommandService (set, clone, start, schedule, stop, status changes) or to
 * ProcessObjectService (ACL, get, query). A failed argument check throws WorkflowException with
 * code 404 before any service is reached. Failures raised by the services are logged and rethrown
 * wrapped in WorkflowException, so callers deal with a single checked exception type. Overloads
 * that take a Process delegate to the id-based variant, and query(criteria) delegates to
 * query(criteria, context) with a null context.
 */
package com.ralnoro.workflow.engine.impl;

import com.ralnoro.framework.annotation.services.Publishable;
import com.ralnoro.workflow.engine.LabelPath;
import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.WorkflowObjects;
import com.ralnoro.workflow.engine.client.QueryCriteria;
import com.ralnoro.workflow.engine.client.WorkflowContext;
import com.ralnoro.workflow.engine.client.WorkflowEngineServiceInterface;
import com.ralnoro.workflow.engine.client.WorkflowException;
import com.ralnoro.workflow.engine.dao.ObjectRepositoryInterface;
import com.ralnoro.workflow.engine.mediation.ACL;
import com.ralnoro.workflow.engine.mediation.Operand;
import com.ralnoro.workflow.engine.mediation.Policy;
import com.ralnoro.workflow.engine.mediation.ProcessMediationObject;
import com.ralnoro.workflow.engine.mediation.Status;
import com.ralnoro.workflow.engine.mediation.TimerSpec;
import com.ralnoro.workflow.engine.requests.AddStatus;
import com.ralnoro.workflow.engine.requests.CloneInstance;
import com.ralnoro.workflow.engine.requests.Get;
import com.ralnoro.workflow.engine.requests.QueryGeneral;
import com.ralnoro.workflow.engine.requests.RemoveStatus;
import com.ralnoro.workflow.engine.requests.Schedule;
import com.ralnoro.workflow.engine.requests.SetACL;
import com.ralnoro.workflow.engine.requests.SetObjects;
import com.ralnoro.workflow.engine.requests.Start;
import com.ralnoro.workflow.engine.requests.Stop;
import com.ralnoro.workflow.engine.services.ServiceRequestException;
import com.ralnoro.workflow.engine.services.command.ProcessCommandService;
import com.ralnoro.workflow.engine.services.object.ProcessObjectService;
import com.ralnoro.workflow.framework.client.WorkflowTaskService;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

@Publishable
public class WorkflowEngineImpl implements WorkflowEngineServiceInterface {
	private final static Logger logger = Logger.getLogger(WorkflowEngineImpl.class);

	/**
	 * Dependencies are injected both on the fields and through the setters below, and the setters
	 * also allow them to be supplied by hand. No method checks a service for null before using it,
	 * so the services a method uses must be set before that method is called.
	 */
	@Autowired
	ProcessObjectService processObjectService;
	@Autowired
	ProcessCommandService processCommandService;

	@Autowired
	WorkflowTaskService workflowTaskService;

	@Autowired
	ObjectRepositoryInterface objectRepository;

	/**
	 * Messages shared by the argument checks and the error logs. The ERROR_IN_ constants only
	 * label log entries and never reach callers. The other messages become the text of the
	 * WorkflowException thrown to the caller.
	 */
	private static final String OBJECT_TYPE_CANNOT_BE_NULL = "Object type cannot be null";
	private static final String ERROR_IN_GET = "Error in get:";
	private static final String ERROR_IN_QUERY = "Error in query";
	private static final String ERROR_IN_SET_ACL = "Error in setACL";
    private static final String ERROR_IN_START_PROCESS = "Error in startProcess";
	private static final String ERROR_IN_STOP_PROCESS = "Error in stopProcess";
	private static final String ERROR_IN_SCHEDULE_PROCESS = "Error in scheduleProcess";
	private static final String ACL_CANNOT_BE_NULL = "ACL cannot be null";
	private static final String PROCESS_ID_CANNOT_BE_NULL = "ProcessId cannot be null";
	private static final String ERROR_IN_ADD_STATUS2 = "Error in addStatus";
	private static final String ERROR_IN_REMOVE_STATUS = "Error in removeStatus";
	private static final String SET_OBJECTS_REQUEST_CANNOT_HAVE_NULL_SET_AS_ARGUMENT = "SetObjects request cannot have null set as argument.";
	private static final String ERROR_IN_CLONE_INSTANCE = "Error in cloneInstance";
	private static final String LABEL_PATH_CANNOT_BE_NULL = "LabelPath cannot be null";
	private static final String PROCESS_LABEL_PATH_CANNOT_BE_NULL = "Process labelPath cannot be null";
	private static final String PROCESS_OBJECT_CANNOT_BE_NULL2 = "Process object cannot be null";

	@Autowired
	public void setProcessCommandService(ProcessCommandService processCommandService) {
		this.processCommandService = processCommandService;
	}

	@Autowired
	public void setProcessObjectService(ProcessObjectService processObjectService) {
		this.processObjectService = processObjectService;
	}

	@Autowired
	public void setWorkflowTaskService(WorkflowTaskService workflowTaskService) {
		this.workflowTaskService = workflowTaskService;
	}

	@Autowired
	public void setObjectRepository(ObjectRepositoryInterface objectRepository) {
		this.objectRepository = objectRepository;
	}

	@Override
    public Set setObjects(Set set) throws WorkflowException {
		if (null == set) {
			logger.error(SET_OBJECTS_REQUEST_CANNOT_HAVE_NULL_SET_AS_ARGUMENT);
			throw new WorkflowException(404,
												SET_OBJECTS_REQUEST_CANNOT_HAVE_NULL_SET_AS_ARGUMENT);
		}
		try {
			SetObjects request = new SetObjects();
			request.setObjectsToUpdate(set);
			return this.processCommandService.set(request);
		}
		catch(ServiceRequestException se) {
			logger.error("Error in setObjects", se);
			throw new WorkflowException(se);
		}
		catch (Exception se) {
			logger.error("Error in setObjects", se);
            throw new WorkflowException(se);
        }
    }

	@Override
    public WorkflowObjectId cloneInstance(LabelPath labelPath) throws WorkflowException {
		if (null == labelPath) {
			throw new WorkflowException(404, LABEL_PATH_CANNOT_BE_NULL);
		}
    	try {
    		CloneInstance request = new CloneInstance();
    		request.setProcessLabelPath(labelPath);
    		String instanceId = this.processCommandService.cloneInstance(request);
    		// A null id from the service is turned into a WorkflowException with code 420. Because
    		// it is thrown inside the try, one of the catches below logs it and wraps it again
    		// before it reaches the caller.
    		if (null == instanceId) {
    			throw new WorkflowException(420, 
    	   				"Error occurred during cloneInstance request");
    		}
    		return new WorkflowObjectId(instanceId);
    	}
    	catch(ServiceRequestException se) {
    		logger.error(ERROR_IN_CLONE_INSTANCE, se);
			throw new WorkflowException(se);
    	}
		catch (Exception se) {
    		logger.error(ERROR_IN_CLONE_INSTANCE, se);
            throw new WorkflowException(se);
        }
    }

	@Override
    public void startProcess(WorkflowObjectId id) throws WorkflowException {
		if (null == id) {
			throw new WorkflowException(404, 
											PROCESS_ID_CANNOT_BE_NULL);
		}
		try {
			Start request = new Start();
			request.setProcessId(id);

			this.processCommandService.start(request);
		}
		catch(ServiceRequestException se) {
			logger.error(ERROR_IN_START_PROCESS, se);
			throw new WorkflowException(se);
		}
		catch (Exception se) {
			logger.error(ERROR_IN_START_PROCESS, se);
			throw new WorkflowException(se);
		}
	}

	@Override
	public void startProcess(LabelPath labelPath) throws WorkflowException {
		if (null == labelPath) {
			throw new WorkflowException(404, 
										PROCESS_LABEL_PATH_CANNOT_BE_NULL);
		}
		try {
			Start request = new Start();
			request.setProcessLabelPath(labelPath);
			this.processCommandService.start(request);
		}
		catch(ServiceRequestException se) {
			logger.error(ERROR_IN_START_PROCESS, se);
			throw new WorkflowException(se);
		}
		catch (Exception se) {
			logger.error(ERROR_IN_START_PROCESS, se);
			throw new WorkflowException(se);
		}
	}

	@Override
	public void startProcess(com.ralnoro.workflow.engine.mediation.Process process) throws WorkflowException {
		// Only the Process object itself is checked here. Its id is wrapped and passed to the id
		// overload, which then does the logging and exception wrapping.
		if (null == process) {
			throw new WorkflowException(404, 
										PROCESS_OBJECT_CANNOT_BE_NULL2);
		}
		else {
			this.startProcess(new WorkflowObjectId(process.getId()));
		}
	}

	@Override
    public void scheduleProcess(LabelPath labelPath, TimerSpec scheduleDate) throws WorkflowException {
		if (null == labelPath) {
			throw new WorkflowException(404, 
										PROCESS_LABEL_PATH_CANNOT_BE_NULL);
		}
		try {
			Schedule request = new Schedule();
			request.setProcessLabelPath(labelPath);
			request.setTimer(scheduleDate);

			this.processCommandService.schedule(request);
		}
		catch(ServiceRequestException se) {
			logger.error(ERROR_IN_SCHEDULE_PROCESS, se);
			throw new WorkflowException(se);
		}
		catch (Exception se) {
			logger.error(ERROR_IN_SCHEDULE_PROCESS, se);
			throw new WorkflowException(se);
		}
	}

	@Override
	public void stopProcess(WorkflowObjectId id) throws WorkflowException {
		if (null == id) {
			throw new WorkflowException(404, 
											PROCESS_ID_CANNOT_BE_NULL);
		}
		try {
			Stop request = new Stop();
			request.setProcessId(id);
			this.processCommandService.stop(request);
		} catch(ServiceRequestException se) {
			logger.error(ERROR_IN_STOP_PROCESS, se);
			throw new WorkflowException(se);
		}
		catch (Exception se) {
			logger.error(ERROR_IN_STOP_PROCESS, se);
			throw new WorkflowException(se);
		}
	}

	@Override
	public void stopProcess(LabelPath labelPath) throws WorkflowException {
		if (null == labelPath) {
			throw new WorkflowException(404, 
										PROCESS_LABEL_PATH_CANNOT_BE_NULL);
		}
		try {
			Stop request = new Stop();
			request.setProcessLabelPath(labelPath);
			this.processCommandService.stop(request);
		}
		catch(ServiceRequestException se) {
			logger.error(ERROR_IN_STOP_PROCESS, se);
			throw new WorkflowException(se);
		}
		catch (Exception se) {
			logger.error(ERROR_IN_STOP_PROCESS, se);
			throw new WorkflowException(se);
		}
	}

	@Override
	public void stopProcess(com.ralnoro.workflow.engine.mediation.Process process) throws WorkflowException {
		if (null == process) {
			throw new WorkflowException(404, 
										PROCESS_OBJECT_CANNOT_BE_NULL2); 
		}
		else {
			this.stopProcess(new WorkflowObjectId(process.getId()));
		}
	}

	@Override
	public void setACLOnObject(WorkflowObjectId objectId, ACL newACL, Class type) throws WorkflowException {
		if (null == objectId) {
			throw new WorkflowException(404, 
										"ObjectId cannot be null");
		}
		if (null == newACL) {
			throw new WorkflowException(404, 
										ACL_CANNOT_BE_NULL);
		}
		if (null == type) {
			throw new WorkflowException(404, 
										OBJECT_TYPE_CANNOT_BE_NULL);
		}
		try {
		    SetACL request = new SetACL();
		    request.setObjectId(objectId);
		    request.setNewACL(newACL);
		    request.setType(type);
		    this.processObjectService.setACL(request);
		}
		catch (ServiceRequestException se) {
			logger.error(ERROR_IN_SET_ACL, se);
			throw new WorkflowException(se);
		}
		catch (Exception se) {
			logger.error(ERROR_IN_SET_ACL, se);
			throw new WorkflowException(se);
		}
	}

	/**
	 * Same as the id variant, but the SetACL request identifies the object by label path instead
	 * of by id.
	 */
	public void setACLOnObject(LabelPath objectLabelPath, ACL newACL, Class type) throws WorkflowException {
		if (null == objectLabelPath) {
			throw new WorkflowException(404, 
											"ObjectLabelPath cannot be null");
		}
		if (null == newACL) {
			throw new WorkflowException(404, 
										ACL_CANNOT_BE_NULL);
		}
		if (null == type) {
			throw new WorkflowException(404, 
										OBJECT_TYPE_CANNOT_BE_NULL);
		}
		try {
			SetACL request = new SetACL();
			request.setObjectLabelPath(objectLabelPath);
			request.setNewACL(newACL);
			request.setType(type);
			
			this.processObjectService.setACL(request);
		}
		catch (ServiceRequestException se) {
			logger.error(ERROR_IN_SET_ACL, se);
			throw new WorkflowException(se);
		}
		catch (Exception se) {
			logger.error(ERROR_IN_SET_ACL, se);
			throw new WorkflowException(se);
		}
	}

	@Override
	public void addStatusToProcess(LabelPath processLabelPath, LabelPath statusLabelPath) throws WorkflowException {
		if (null == processLabelPath) {
			throw new WorkflowException(404, "processLabelPath cannot be null");
		}
		if (null == statusLabelPath) {
			throw new WorkflowException(404, "Argument statusLabelPath cabbot be null");
		}
		
		AddStatus request = new AddStatus();
		request.setProcessLabelPath(processLabelPath);
		request.setStatusLabelPath(statusLabelPath);
		try {
			this.processCommandService.addStatus(request);
		}
		catch (ServiceRequestException se) {
			logger.error(ERROR_IN_ADD_STATUS2, se);
			throw new WorkflowException(se);			
		}
		catch (Exception se) {
			logger.error(ERROR_IN_ADD_STATUS2, se);
			throw new WorkflowException(se);
		}
	}

	@Override
	public void removeStatusFromProcess(LabelPath processLabelPath, LabelPath statusLabelPath) throws WorkflowException {
		if (null == processLabelPath) {
			throw new WorkflowException(404, 
				"ProcessLabelPath cannot be null");
		}

		if (null == statusLabelPath) {
			throw new WorkflowException(404, 
				"StatusLabelPath cannot be null");
		}

		try {
			RemoveStatus request = new RemoveStatus();
			request.setProcessLabelPath(processLabelPath);
			request.setStatusLabelPath(statusLabelPath);
			this.processCommandService.removeStatus(request);
		}
		catch (ServiceRequestException se) {
			logger.error(ERROR_IN_REMOVE_STATUS, se);
			throw new WorkflowException(se);
		}
		catch (Exception se) {
			logger.error(ERROR_IN_REMOVE_STATUS, se);
			throw new WorkflowException(se);
		}
	}

	@Override
    public ProcessMediationObject get(WorkflowObjectId id) throws WorkflowException {
		if (null == id) {
			throw new WorkflowException(404, "WorkflowObject Id cannot be null");
		}
		try {
			Get request = new Get();
			request.setId(id);
			request.setType(ProcessMediationObject.class);

			return this.processObjectService.get(id, ProcessMediationObject.class);
		}
		catch (ServiceRequestException se) {
            // Return code 420 is treated as a lookup miss and logged only at debug level, while
            // any other code is logged as an error. In both cases the exception is rethrown
            // wrapped, so callers detect a missing object by catching WorkflowException.
            if (se.getReturnCode() == 420) {
            	if (logger.isDebugEnabled()) {
            		logger.debug("Unable to find object with id: " + id.getId());
            	}
            }
            else {
            	logger.error(ERROR_IN_GET, se);
            }
       		throw new WorkflowException(se);
        }
        catch (Exception se) {
        	logger.error(ERROR_IN_GET, se);
            throw new WorkflowException(se);
        }
	}

	@Override
	public ProcessMediationObject get(LabelPath labelPath) throws WorkflowException {
		if (null == labelPath) {
			throw new WorkflowException(404, LABEL_PATH_CANNOT_BE_NULL);
		}
		try {
			return getByLabelPath(labelPath);
		}
		catch (ServiceRequestException se) {
			if (se.getReturnCode() == 420) {
				if (logger.isDebugEnabled()) {
					logger.debug("Unable to find object with LabelPath: " + labelPath.toString());
				}
			}
			else {
				logger.error(ERROR_IN_GET, se);
			}
			throw new WorkflowException(se);
		}
		catch(Exception se) {
			logger.error(ERROR_IN_GET, se);
			throw new WorkflowException(se);
		}
	}

	/**
	 * Maps the label path's kind to the class requested from the object service. Definition,
	 * instance and process paths all ask for Process, while operand, status and policy paths ask
	 * for their own classes. For example, an OPERAND_TYPE path calls the service with
	 * Operand.class. The Get request only carries the chosen type here. ServiceRequestException
	 * propagates to the caller's handler.
	 */
	private ProcessMediationObject getByLabelPath(LabelPath labelPath) throws ServiceRequestException {
			Get request = new Get();
			request.setLabelPath(labelPath);

			switch (labelPath.getType()) {
				case LabelPath.DEFINITION_TYPE:
					request.setType(com.ralnoro.workflow.engine.mediation.Process.class);
					break;
				case LabelPath.INSTANCE_TYPE:
					request.setType(com.ralnoro.workflow.engine.mediation.Process.class);
					break;							
				case LabelPath.PROCESS_TYPE:
					request.setType(com.ralnoro.workflow.engine.mediation.Process.class);
					break;
				case LabelPath.OPERAND_TYPE:
					request.setType(Operand.class);
					break;
				case LabelPath.STATUS_TYPE:
					request.setType(Status.class);
					break;
				case LabelPath.POLICY_TYPE:
					request.setType(Policy.class);
					break;
				// Any kind not listed above falls back to the general ProcessMediationObject type
				// instead of failing.
				default:
					request.setType(ProcessMediationObject.class);
				
			}
			return this.processObjectService.get(labelPath, request.getType());
	}

	/**
	 * Copies each criteria field into a QueryGeneral request, mostly under matching names.
	 * Associated statuses go to setAssociatedStatus and associated operands go to setOperands. The
	 * service's result list is then collected into a WorkflowObjects.
	 */
	public WorkflowObjects query(QueryCriteria criteria, WorkflowContext context) throws WorkflowException {
		if (null == criteria) {
			throw new WorkflowException(404, "Query Criteria cannot be null");
		}

		WorkflowObjects objects = new WorkflowObjects();

		try {
			QueryGeneral request = new QueryGeneral();
			request.setACEs(criteria.getACEs());
			request.setExpandUser(criteria.getExpandUser());
			request.setMustBeDefinition(criteria.getMustBeDefinition());
			request.setMustBeInstance(criteria.getMustBeInstance());
			request.setStateEquals(criteria.getStateEquals());
			request.setStatuses(criteria.getStatuses());
			request.setAssociatedStatus(criteria.getAssociatedStatuses());
			request.setAssociatedPolicies(criteria.getAssociatedPolicies());
			request.setAssociatedSubprocesses(criteria.getAssociatedSubprocesses());
			request.setParent(criteria.getParent());
			request.setRoot(criteria.getRoot());
			request.setHasDefinitionId(criteria.getHasDefinitionId());
			request.setHasDefinitionLabel(criteria.getHasDefinitionLabel());
			request.setMustBeRoot(criteria.getMustBeRoot());
			request.setDepth(criteria.getDepth());
			request.setIncludeOperands(criteria.getIncludeOperands());
			request.setIncludeStatuses(criteria.getIncludeStatuses());
			request.setIncludePolicies(criteria.getIncludePolicies());
			request.setIncludeParent(criteria.getIncludeParent());
			request.setMaxItems(criteria.getMaxItems());
			request.setFirstItem(criteria.getFirstItem());
			request.setGetThinProcesses(criteria.getGetThinProcesses());
			request.setSortOrder(criteria.getSortOrder());
			request.setSortDirection(criteria.getSortDirection());
			request.setOperands(criteria.getAssociatedOperands());
			request.setDatetimes(criteria.getDatetimes());
			request.setProcesses(criteria.getProcesses());

			// The context is passed through unchanged. It is null when the call comes from
			// query(criteria).
			List objs = this.processObjectService.query(request, context);

			// store the returned objects in the WorkflowObjects return object
			Iterator i = objs.iterator();
			ProcessMediationObject pmo;
			while (i.hasNext()) {
				// Each result is cast to ProcessMediationObject. An element of any other type
				// raises ClassCastException, which the generic catch logs and wraps.
				pmo = (ProcessMediationObject)i.next();
				objects.add(pmo);
			}
			
			return objects;
		}
		catch (ServiceRequestException se) {
			logger.error(ERROR_IN_QUERY, se);
			throw new WorkflowException(se);
		}
		catch (Exception se) {
			logger.error(ERROR_IN_QUERY, se);
			throw new WorkflowException(se);
		}
	}

	@Override
	public WorkflowObjects query(QueryCriteria criteria) throws WorkflowException {
		return this.query(criteria, null);
	}

}
