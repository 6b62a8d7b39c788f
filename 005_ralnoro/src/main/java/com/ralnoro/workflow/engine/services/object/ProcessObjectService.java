/*
 * Declares the engine's object store: single objects read by string id, object id or label path,
 * sets of objects created or saved for a user, ACLs set from a request, and queries for policies,
 * work lists and processes. Every method declares ServiceRequestException, so callers such as
 * Navigator either rethrow it or wrap it in their own exception.
 */
package com.ralnoro.workflow.engine.services.object;

import com.ralnoro.workflow.engine.LabelPath;
import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.client.WorkflowContext;
import com.ralnoro.workflow.engine.mediation.Policy;
import com.ralnoro.workflow.engine.mediation.ProcessMediationObject;
import com.ralnoro.workflow.engine.requests.QueryGeneral;
import com.ralnoro.workflow.engine.requests.SetACL;
import com.ralnoro.workflow.engine.services.ServiceRequestException;
import com.ralnoro.workflow.framework.client.QueryOptions;
import com.ralnoro.workflow.framework.client.QueryRestrictions;
import com.ralnoro.workflow.framework.client.WorkListItem;
import com.ralnoro.workflow.framework.client.WorkListQueryOptions;

import java.util.List;
import java.util.Set;

/**
 * Reads, creates and sets the process mediation objects, and answers the queries on them.
 */
public interface ProcessObjectService {

	Set<ProcessMediationObject> create(String sender, Set<ProcessMediationObject> inputObjects)
			throws ServiceRequestException;

	/**
	 * The type argument names the kind of object wanted, and the result comes back as
	 * ProcessMediationObject, so callers cast it to that kind.
	 */
	ProcessMediationObject get(String id, Class type) throws ServiceRequestException;

	ProcessMediationObject get(WorkflowObjectId id, Class type) throws ServiceRequestException;

	ProcessMediationObject get(LabelPath lp, Class type) throws ServiceRequestException;

	void setACL(SetACL request) throws ServiceRequestException;

	List query(QueryGeneral request, WorkflowContext context)
			throws ServiceRequestException;

	Set<Policy> queryPoliciesInScope(WorkflowObjectId scopeRoId) throws ServiceRequestException;

	List<String> getRolesForUser(String username) throws ServiceRequestException;

	/**
	 * Navigator passes false for definitionsOnly and reads only the first id of the set, treating
	 * a null or empty set as no object at that path.
	 */
	Set<WorkflowObjectId> labelPathToIdSet(LabelPath lp, Class type, boolean definitionsOnly)
			throws ServiceRequestException;

	List<String> getGroupsForUser(String username) throws ServiceRequestException;

	Set<ProcessMediationObject> setOrCreate(Set objects, String userId) throws ServiceRequestException;

	Set<WorkListItem> queryWorkList(WorkListQueryOptions options) throws ServiceRequestException;

	List<com.ralnoro.workflow.engine.mediation.Process> queryProcesses(QueryOptions options,
			QueryRestrictions restrictions) throws ServiceRequestException;
}
