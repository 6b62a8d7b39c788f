package com.ralnoro.workflow.engine.dao;

import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.services.ServiceRequestException;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * The Interface to the Command repository.
 * 
 */

public interface CommandRepositoryInterface {

	/**
	 * Adds the status referenced.
	 * 
	 * @param process
	 *            the process
	 * @param actionId
	 *            the action id
	 * @param userId
	 *            the user id
	 * @return a status map of the references to be deleted or added.
	 * @throws ServiceRequestException
	 *             the service request exception
	 */
	Map<String, Collection> addStatus(WorkflowObjectId process, WorkflowObjectId actionId, String userId)
			throws ServiceRequestException;

	/**
	 * Checks for started timers.
	 * 
	 * @param process
	 *            the process
	 * @return true, if successful
	 * @throws ServiceRequestException
	 *             the service request exception
	 */
	boolean hasStartedTimers(com.ralnoro.workflow.engine.mediation.Process process) throws ServiceRequestException;

	/**
	 * Clone.
	 * 
	 * @param processId
	 *            the process id
	 * @param newLabel
	 *            the new label
	 * @param userId
	 *            the user id
	 * @return the string
	 * @throws ServiceRequestException
	 *             the service request exception
	 */
	String clone(String processId, String newLabel, String userId) throws ServiceRequestException;

	/**
	 * Removes the status referenced.
	 * 
	 * @param process
	 *            the process
	 * @param actionId
	 *            the action id
	 * @param userId
	 *            the user id
	 * @return a status map of the references to be deleted or added.
	 * @throws ServiceRequestException
	 *             the service request exception
	 */
	Map<String, Collection> removeStatus(WorkflowObjectId process, WorkflowObjectId actionId, String userId)
			throws ServiceRequestException;

	/**
	 * Start.
	 * 
	 * @param procId
	 *            the proc id
	 * @param emptySortRule
	 *            the empty sort rule
	 * @return the map
	 * @throws ServiceRequestException
	 *             the service request exception
	 */
	Map<String, Collection> start(WorkflowObjectId procId, String emptySortRule) throws ServiceRequestException;

	/**
	 * Stop.
	 * 
	 * @param procId
	 *            the proc id
	 * @param emptySortRule
	 *            the empty sort rule
	 * @return the map
	 * @throws ServiceRequestException
	 *             the service request exception
	 */
	Map<String, Collection> stop(WorkflowObjectId procId, String emptySortRule) throws ServiceRequestException;

	/**
	 * Schedule.
	 * 
	 * @param timer
	 *            the timer
	 * @param emptySortRule
	 *            the empty sort rule
	 * @param object
	 *            the object
	 * @return the map
	 * @throws ServiceRequestException
	 *             the service request exception
	 */
	Map<String, Collection> schedule(WorkflowObjectId timer, String emptySortRule, WorkflowObjectId object)
			throws ServiceRequestException;

	/**
	 * Update process.
	 * 
	 * @param processObject
	 *            the process object
	 */
	void updateProcess(com.ralnoro.workflow.engine.mediation.Process processObject);

	/**
	 * Process timers.
	 * 
	 * @param startedTimerTasks
	 *            the started timer tasks
	 * @param stoppedTimerTasks
	 *            the stopped timer tasks
	 * @param isMachineRestart
	 *            the is machine restart
	 * @return the set of processes
	 * @throws ServiceRequestException
	 *             the service request exception
	 */
	Set<com.ralnoro.workflow.engine.mediation.Process> processTimers(
			Set<com.ralnoro.workflow.engine.mediation.Process> startedTimerTasks,
			Set<com.ralnoro.workflow.engine.mediation.Process> stoppedTimerTasks, boolean isMachineRestart)
			throws ServiceRequestException;

	/**
	 * Save timer changes.
	 * 
	 * @param timers
	 *            the timers
	 */
	void saveTimerChanges(Set<com.ralnoro.workflow.engine.mediation.Process> timers);
}
