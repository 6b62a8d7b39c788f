package com.ralnoro.workflow.engine.persistence.dao;

import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.mediation.Status;

import java.util.List;
import java.util.Set;

/**
 * Data access for statuses; long keys are primary keys, String keys are woids.
 */
public interface StatusDAO {

	/**
	 * Persists one status.
	 */
	public void save(Status status);

	/**
	 * 
	 * findById
	 * 
	 * @description find a status by its id
	 * @param woid
	 * @return Status
	 */
	public Status findById(String woid);

	/**
	 * 
	 * findByIds
	 * 
	 * @description Find states by a set of ids.
	 * @param ids
	 * @return Set<Status>
	 */
	public Set<Status> findByIds(
			Set<WorkflowObjectId> ids);

	/**
	 * 
	 * findByProcessId
	 * 
	 * @description Find all status in a process
	 * @param processId
	 *            a primary key in long type
	 * @return Set<Status>
	 */
	public Set<Status> findByProcessId(
			long processId);

	/**
	 * 
	 * findByProcessId
	 * 
	 * @description Find all status in a process
	 * @param woId
	 *            a key in String type.
	 * @return Set<Status>
	 */
	public Set<Status> findByProcessId(
			String woId);

	/**
	 * 
	 * findByRootProcessId
	 * 
	 * @description find all states in a tree
	 * @param rootProcessId
	 * @return Set<Status>
	 */
	public Set<Status> findByRootProcessId(
			long rootProcessId);

	/**
	 * 
	 * findStatusWorkflowObjectIdsByProcessId
	 * 
	 * @Description Virtual Table
	 * @param processId
	 * @return List<WorkflowObjectId>
	 */
	public List<WorkflowObjectId> findStatusWorkflowObjectIdsByProcessId(
			long processId);

	/**
	 * Deletes the status identified by this woid.
	 */
	public void delete(String woid);

}
