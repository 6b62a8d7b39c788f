package com.ralnoro.workflow.engine.dao;

import com.ralnoro.workflow.engine.IdentifierMappingException;
import com.ralnoro.workflow.engine.LabelPath;
import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.client.WorkflowContext;
import com.ralnoro.workflow.engine.mediation.ACL;
import com.ralnoro.workflow.engine.mediation.Operand;
import com.ralnoro.workflow.engine.mediation.Policy;
import com.ralnoro.workflow.engine.mediation.Process;
import com.ralnoro.workflow.engine.mediation.ProcessChange;
import com.ralnoro.workflow.engine.mediation.ProcessConditionalChange;
import com.ralnoro.workflow.engine.mediation.ProcessDefinition;
import com.ralnoro.workflow.engine.mediation.ProcessMediationObject;
import com.ralnoro.workflow.engine.mediation.Status;
import com.ralnoro.workflow.engine.requests.QueryGeneral;
import com.ralnoro.workflow.engine.services.ServiceRequestException;
import com.ralnoro.workflow.engine.services.object.impl.ProcessObjectServiceCallback;
import com.ralnoro.workflow.framework.client.QueryOptions;
import com.ralnoro.workflow.framework.client.QueryRestrictions;
import com.ralnoro.workflow.framework.client.WorkListItem;
import com.ralnoro.workflow.framework.client.WorkListQueryOptions;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The interface used by the process object service manager to
 * interact with a repository.
 *
 * 
 */
public interface ObjectRepositoryInterface
{

	/**
	 * Checks whether or not the requested id represents
	 * a valid process object in the repository.  This
	 * method assumes that the identifier is of type PROCESS.
	 *
	 * @param processId
	 */
	public boolean isValidProcessId(WorkflowObjectId processId);
	
	/**
	 * Checks whether or not the requested id represents
	 * a valid status object in the repository.  This
	 * method assumes that the identifier is of type STATUS.
	 *
	 * @param statusId
	 */
	public boolean isValidStatusId(WorkflowObjectId statusId);
	
	/**
	 * Creates new process objects for the provided process mediation
	 * object set.  This implementation requires that the ids of the
	 * passed in objects do NOT already exist.
	 *
	 * @param pmos
	 * @return
	 */
	public Set<ProcessMediationObject> create(Set<ProcessMediationObject> pmos);
	
	/**
	 * Given a set of process mediation objects, this method sets the content
	 * in those objects to the repository.  The set of objects can have new 
	 * objects mixed in with update objects; that is, the objects can not be 
	 * there at all, or they can be there, just with different content.
	 * 
	 * <p>One possible implementation of this method may just delete the original
	 * objects and replace them with the new input set.
	 * 
	 * <p>Implementations should return the pmos provided by the client.
	 *
	 * @param pmos
	 * @return
	 */
	public Set<ProcessMediationObject> set(Set<ProcessMediationObject> pmos);
	
	/**
	 * Queries the workflow db(or any other cache managed data) and returns a list of 
	 * items which represent a sub set of all items which the principle
	 * has permission to modify, access, or some other specified activity.  The 
	 * principal can be derived from the workListQueryOptions, but the actual system 
	 * identity may be different, e.g. (alice, /workflow/root, activity vs. 
	 * SasSystemID, /workflow/root, activity)
	 *
	 * @param workListQueryOptions
	 * @return
	 */
	Set<WorkListItem> workListQuery(WorkListQueryOptions workListQueryOptions);
	
	/**
	 * Queries the workflow db and returns a list of items which represent a 
	 * general query task for the given query request
	 * 
	 * @param requestInt
	 * @param callback
	 * @param context
	 * @return
	 */
	List<ProcessMediationObject> generalQuery(QueryGeneral requestInt, ProcessObjectServiceCallback callback, WorkflowContext context);
	
	/**
	 * Returns the process mediation object that corresponds to the object with the provided id.
	 *
	 * @param id
	 * @param type
	 * @return
	 */
	ProcessMediationObject getPMO(String id, ProcessMediationObject.ProcessMediationObjectType type);
	
	/**
	 * Returns the label path for a process mediation object since each
	 * object could actually contain more than one label path due to symbolic links.
	 *
	 * @param pmo
	 * @return
	 */
	String pmoToLabelPath(ProcessMediationObject pmo);
	
	/**
	 * Sets a new access control list for this bject.
	 *
	 * @param objectId
	 * @param type
	 * @param acl
	 * @param identity
	 */
	public void setACL(String objectId, ProcessMediationObject.ProcessMediationObjectType type, ACL acl, String identity);
	
	/**
	 * Returns the policies that are directly referencing the provided object id.
	 *
	 * @param scopeId
	 * @return
	 */
	Set<Policy> queryPoliciesInScope(WorkflowObjectId scopeId);
	
	/**
	 * Returns a set of potential condtional changes based on the provided change type
	 * and the requesting object.
	 *
	 * @param requestingProcess
	 * @param changeType
	 * @return
	 */
	public Set<ProcessConditionalChange>
		getPotentialConditionalChanges(Process requestingProcess, ProcessChange.ProcessChangeType changeType);

	// Object helpers
	
	/**
	 * Transforms a labelPath into a set of object ids.
	 * @param objectLabelPath
	 * @param objectType
	 * @param create
	 * @return
	 * @throws IdentifierMappingException
	 */
	public Set<String>
		labelPathToIdSet(LabelPath objectLabelPath, Class objectType, boolean create) throws IdentifierMappingException;
	
	/**
	 * Transforms a labelPath into an object id.
	 * @param objectLabelPath
	 * @param objectType
	 * @param create
	 * @return
	 * @throws IdentifierMappingException
	 */
	public String 
		labelPathToId(LabelPath objectLabelPath, Class objectType, boolean create) throws IdentifierMappingException;
	
	/**
	 * Transforms a labelPath into a workflow object id.
	 * @param labelPath
	 * @param objectType
	 * @param create
	 * @return
	 * @throws IdentifierMappingException
	 */
	public String 
		labelPathToWorkflowObjectId(LabelPath labelPath, Class objectType, boolean create)
			throws IdentifierMappingException;
	
	/**
	 * Expects a set of pmos to create or set, and prepares and returns
	 * a map of different lists of pmos based on their type.
	 *
	 * @param pmos
	 * @return
	 */
	Map<String, Set<ProcessMediationObject>> prepareObjectsForWrite(Set<ProcessMediationObject> pmos);
	
	
	/**
	 * Looks to see if there is a lock created for the specified rootProcessId.
	 * If it exists, an exception is thrown and returns, otherwise if the lock
	 * doesn't exist, it creates a lock entry.
	 * 
	 * @param rootProcessId
	 * @throws ServiceRequestException
	 */
	public void lockRootProcessForUpdate(String rootProcessId) throws ServiceRequestException;

	
	// Helper methods
	
	/**
	 * Helper method for finding a Process by id.
	 *
	 * @param processId
	 * @return
	 */
	Process findProcess(WorkflowObjectId processId);
	
	/**
	 * Helper method for finding a Status by id.
	 *
	 * @param statusId
	 * @return
	 */
	Status findStatus(WorkflowObjectId statusId);
	
	/**
	 * Helper method for finding an Operand by id.
	 *
	 * @param operandId
	 * @return
	 */
	Operand findOperand(WorkflowObjectId operandId);
	
	/**
	 * Helper method for finding a Policy by id.
	 *
	 * @param policyId
	 * @return
	 */
	Policy findPolicy(WorkflowObjectId policyId);
	
	/**
	 * Looks up processes by root process id.
	 * @param rootProessId
	 * @return
	 */
	public Set<Process> findProcessesByRootProcessId(String rootProessId);
	
	/**
	 * Looks up policies by set of ids and returns a set of Policies found.  
	 * @param policyIds
	 * @return
	 */
	public Set<Policy> findPoliciesByIds(Set<String> policyIds);
	
	/**
	 * Helper method for finding an existing ProcessMediationObject by id.  All
	 * ProcessMediationObjects contain an id attribute.
	 *
	 * @param objectId
	 * @return
	 */
	ProcessMediationObject findExistingObject(WorkflowObjectId objectId);
	
	/**
	 * Looks up Operand Ids by label and processId, and returns a Set of operand Ids found.
	 * @param label
	 * @param processName
	 * @return
	 */
	public Set<String> findOperandIdsByLabelAndProcess(String label, String processName);
	
	
	/**
	 * Looks up Policy Ids by label and processId, and returns a Set of Policy Ids found.
	 * @param label
	 * @param processName
	 * @return
	 */
	public Set<String> findPolicyIdsByLabelAndProcess(String label, String processName);
	
	/**
	 * Looks up Process ids by label, parent id, and whether we look up process in exact level, and whether we lookup recursively.
	 * @param label
	 * @param parent
	 * @param searchCurrentLevel
	 * @param recursive
	 * @return
	 */
	public Set<String> findProcessIdsByLabelAndParent(String label, String parent, boolean searchCurrentLevel, boolean recursive);
	
	/**
	 * Looks up Process ids by label and parent id, and return a Set of process ids found.
	 * 
	 * @param label
	 * @param processParent
	 * @return
	 */
	public Set<String> findProcessIdsByLabelAndParent(String label, String processParent);
	
	/**
	 * Looks up status ids by label and parent id, and return a Set of status ids found.
	 * @param label
	 * @param parent
	 * @return
	 */
	public Set<String> findStatusIdsByLabelAndProcess(String label, String parent);

	/**
	 * Persists the state of the given process.
	 *
	 * @param process
	 */
	public void updateProcess(Process process);
	
	/**
	 * Given a process object, this method replaces the process with the new
	 * content.  If checkLock is set to true, the implementation will check to see
	 * if the process has already been modified and if so will throw an exception.
	 * 
	 * @param process
	 * @param checkLock
	 */
	public void updateProcess(Process process, boolean checkLock);
	
	
	// Query
	
	/**
	 * Helper method for all querying processes
	 *
	 * @param qo
	 * @param criterion
	 * @param serviceCallback
	 * @return
	 */
	List<Process> findProcesses(QueryOptions qo, QueryRestrictions criterion,
			ProcessObjectServiceCallback serviceCallback);


	// Process definitions
	
	/**
	 * Looks up the process by id, and retrieves the process definition
	 * associated with it.
	 *
	 * @param processId
	 * @return
	 */
	public Process findProcessDefinition(WorkflowObjectId processId);
	
	/**
	 * Given the id for a process instance's associated definition, this method
	 * returns the process definition objects.
	 *
	 * @param rootProcessId
	 * @return
	 */
	public Set<Process> findProcessDefinitionsByRootProcessId(String rootProcessId);
	
	/**
	 * Given a set of processes, this method returns all their status objects' clones.
	 *
	 * @param processes
	 * @return
	 */
	public Set<Status> findStatusDefinitions(Set<Process> processes);
	
	/**
	 * Given a set of processes, this method returns all their operand objects' clones.
	 *
	 * @param processes
	 * @return
	 */
	public Set<Operand> findOperandDefintions(Set<Process> processes);
	
	/**
	 * Given a set of processes, this method returns all their policy objects' clones.
	 *
	 * @param processes
	 * @return
	 */
	public Set<Policy> findPolicyDefinitions(Set<Process> processes);

	// Retrieval of a process definition by root id
	public ProcessDefinition findProcessDefinition(String rootIdForCache);
}
