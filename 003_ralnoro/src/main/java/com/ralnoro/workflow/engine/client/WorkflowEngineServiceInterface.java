package com.ralnoro.workflow.engine.client;

import com.ralnoro.workflow.engine.LabelPath;
import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.WorkflowObjects;
import com.ralnoro.workflow.engine.mediation.ACL;
import com.ralnoro.workflow.engine.mediation.Process;
import com.ralnoro.workflow.engine.mediation.ProcessMediationObject;
import com.ralnoro.workflow.engine.mediation.TimerSpec;

import java.util.Set;

/**
 * The workflow engine as its clients and policies see it: get and set
 * workflow objects, clone, start, schedule and stop processes, change their
 * statuses and ACLs, and query them.
 */
public interface WorkflowEngineServiceInterface {

	/**
	 * Creates or updates the given process mediation objects.
	 * @return the objects as stored
	 */
	Set setObjects(Set set) throws WorkflowException;

	/**
	 * Makes a new instance of the definition at the label path.
	 * @return the id of the new instance
	 */
	WorkflowObjectId cloneInstance(LabelPath labelPath) throws WorkflowException;

	/**
	 * Start and stop each take an id, a label path or a process object. Every method reports
	 * failure as a WorkflowException, whose response carries an HTTP-style code.
	 */
	void startProcess(WorkflowObjectId id) throws WorkflowException;

	void startProcess(LabelPath labelPath) throws WorkflowException;

	void startProcess(Process process) throws WorkflowException;

	/**
	 * Scheduling only takes a label path.
	 */
	void scheduleProcess(LabelPath labelPath, TimerSpec scheduleDate) throws WorkflowException;

	void stopProcess(WorkflowObjectId id) throws WorkflowException;

	void stopProcess(LabelPath labelPath) throws WorkflowException;

	void stopProcess(Process process) throws WorkflowException;

	void setACLOnObject(WorkflowObjectId objectId, ACL newACL, Class type) throws WorkflowException;

	void setACLOnObject(LabelPath objectLabelPath, ACL newACL, Class type) throws WorkflowException;

	/**
	 * Both the process and the status are named by label path.
	 */
	void addStatusToProcess(LabelPath processLabelPath, LabelPath statusLabelPath) throws WorkflowException;

	void removeStatusFromProcess(LabelPath processLabelPath, LabelPath statusLabelPath) throws WorkflowException;

	ProcessMediationObject get(WorkflowObjectId id) throws WorkflowException;

	ProcessMediationObject get(LabelPath labelPath) throws WorkflowException;

	/**
	 * One overload takes a WorkflowContext of tags that scopes the query; the other takes only the
	 * criteria.
	 */
	WorkflowObjects query(QueryCriteria criteria, WorkflowContext context) throws WorkflowException;

	WorkflowObjects query(QueryCriteria criteria) throws WorkflowException;
}
