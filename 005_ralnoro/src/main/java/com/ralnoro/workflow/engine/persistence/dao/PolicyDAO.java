package com.ralnoro.workflow.engine.persistence.dao;

import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.mediation.Policy;

import java.util.List;
import java.util.Set;

/**
 * Data access for policies; lookups by long take the primary key, lookups by String take the woid.
 */
public interface PolicyDAO {

	/**
	 * save
	 * 
	 * @Description Entity Class
	 * @param policy
	 */
	public abstract void save(Policy policy);

	/**
	 * 
	 * findById
	 * 
	 * @Description Entity Class
	 * @param id
	 * @return Policy
	 */
	public Policy findById(String id);

	/**
	 * 
	 * findByProcessId
	 * 
	 * @Description Entity Class
	 * @param processId
	 *            primary key
	 * @return Set<Policy>
	 */
	public Set<Policy> findByProcessId(long processId);

	/**
	 * 
	 * findByProcessId
	 * 
	 * @Description Hollow Class
	 * @param woId
	 * @return Set<Policy>
	 */
	public Set<Policy> findByProcessId(String woId);

	/**
	 * 
	 * findByRootProcessId
	 * 
	 * @Description Entity Class
	 * @param rootProcessId
	 *            primary key
	 * @return Set<Policy>
	 */
	public Set<Policy> findByRootProcessId(long rootProcessId);

	/**
	 * 
	 * findPolicyWorkflowObjectIdsByProcessId
	 * 
	 * @Description Virtual Table
	 * @param id
	 *            process primary key
	 * @return List<WorkflowObjectId>
	 */
	public List<WorkflowObjectId> findPolicyWorkflowObjectIdsByProcessId(
			long id);

	/**
	 * Returns the policy that starts a scheduled process for the process with this primary key.
	 */
	public Policy findStartScheduledProcessPolicyByProcessId(long processId);

	/**
	 * Deletes the policy identified by this String id.
	 */
	public void delete(String id);
}
