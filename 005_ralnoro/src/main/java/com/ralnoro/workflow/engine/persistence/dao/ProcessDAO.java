package com.ralnoro.workflow.engine.persistence.dao;

import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.mediation.ACL;
import com.ralnoro.workflow.engine.mediation.Attribute;
import com.ralnoro.workflow.engine.mediation.ProcessConditionalChange;
import com.ralnoro.workflow.engine.mediation.TimerSpec;
import com.ralnoro.workflow.engine.persistence.impl.CloneParameter;

import java.util.List;
import java.util.Set;

/**
 * Data access for processes and their dependent rows: statuses, timer specs, conditional changes,
 * ACLs and tags. Long parameters are primary keys; String parameters are woids or virtual keys.
 */
public interface ProcessDAO {

	/**
	 * Saves a process; the four-argument overload lets the caller choose which dependent data is
	 * written with it.
	 */
	public void save(com.ralnoro.workflow.engine.mediation.Process process);

	/**
	 * save local config.
	 * 
	 * @param process
	 *            the local process
	 * @param saveProcessAttrs
	 *            whether save process attributes.
	 * @param saveConditionalChanges
	 *            whether save local conditional changes
	 * @param saveCurrentStatus
	 *            whether save current status.
	 */
	public void save(com.ralnoro.workflow.engine.mediation.Process process, boolean saveProcessAttrs,
			boolean saveConditionalChanges, boolean saveCurrentStatus);

	/**
	 * Writes only the current statuses of the process, without saving the process row.
	 */
	public void saveCurrentStatuses(com.ralnoro.workflow.engine.mediation.Process process);

	/**
	 * Writes only the timer specs of the process.
	 */
	public void saveTimerSpecs(com.ralnoro.workflow.engine.mediation.Process process);

	/**
	 * Writes only the conditional changes of the process.
	 */
	public void saveConditionalChanges(com.ralnoro.workflow.engine.mediation.Process process);

	/**
	 * Writes only the ACL of the process.
	 */
	public void saveAcl(com.ralnoro.workflow.engine.mediation.Process process);

	/**
	 * findById
	 * 
	 * @description found one process entity by its ID
	 * @param id
	 * @return Process
	 */
	public abstract com.ralnoro.workflow.engine.mediation.Process findById(String id);

	/**
	 * 
	 * findByRootId
	 * 
	 * @description find a list of process whose root id is rootId
	 * @param rootId
	 *            a long type primary key
	 * @return List<Process>
	 */
	public List<com.ralnoro.workflow.engine.mediation.Process> findByRootId(long rootId);

	/**
	 * 
	 * findByRootId
	 * 
	 * @description find a list of process whose root id is rootId
	 * @param rootId
	 *            a virtual/hollow key
	 * @return List<Process>
	 */
	public List<com.ralnoro.workflow.engine.mediation.Process> findByRootId(String rootId);

	/**
	 * 
	 * findByParentId
	 * 
	 * @description Find direct sub-processes
	 * 
	 * @param parentId
	 * @return List<Process>
	 */

	public List<com.ralnoro.workflow.engine.mediation.Process> findByParentId(
			String parentId);

	/**
	 * 
	 * findProcessWoidsByParentTaskIdAndLabel
	 * 
	 * @description Find woids of processes by parent task id and label
	 * 
	 * @param parentTaskId
	 * @param parentLabel
	 * @param includeDeleted
	 * @param includeCompleted
	 * @return List<String>
	 */

	public List<String> findProcessWoidsByParentTaskIdAndLabel(
			Long parentTaskId, String parentLabel, boolean includeDeleted,
			boolean includeCompleted);

	/**
	 * The target process id is a long primary key, and conditionTypeId selects which kind of
	 * conditional change is returned.
	 */
	public Set<ProcessConditionalChange> findConditionalChangesByTargetProcessIdAndConditionType(
			long targetProcessId, int conditionTypeId);

	/**
	 * 
	 * findProcessAttributesByProcessId
	 * 
	 * @description find all the attributes of a process by process's id.
	 * @param id
	 * @return List<Attribute>
	 */
	public List<Attribute> findProcessAttributesByProcessId(long id);

	/**
	 * 
	 * findTimerSpecAttributesByTimerSpecId
	 * 
	 * @description find timerSpec attributes by timerSpec ID
	 * @param id
	 * @return List<Attribute>
	 */
	public List<Attribute> findTimerSpecAttributesByTimerSpecId(long id);

	/**
	 * 
	 * findProcessConditionalChangesByProcessId
	 * 
	 * @description find a process's conditional changes by process ID
	 * @param id
	 * @return List<ProcessConditionalChange>
	 */
	public List<ProcessConditionalChange> findProcessConditionalChangesByProcessId(
			long id);

	/**
	 * 
	 * findAclByProcessId
	 * 
	 * @description find a process's ACL by process ID
	 * @param id
	 * @return ACL
	 */
	public ACL findAclByProcessId(long id);

	/**
	 * 
	 * findSubprocessWorkflowObjectIdsByParentProcessId
	 * 
	 * @description Find all subprocesses by a process id. This is a virtual
	 *              table method.
	 * @param id
	 *            is primary key in long type.
	 * @return List<WorkflowObjectId>
	 */
	public List<WorkflowObjectId> findSubprocessWorkflowObjectIdsByParentProcessId(
			long id);

	/**
	 * 
	 * findCurrentStatusWorkflowObjectIdsByProcessId
	 * 
	 * @description Virtual Table, id is primary key in long form.
	 * @param id
	 * @return List<WorkflowObjectId>
	 */
	public List<WorkflowObjectId> findCurrentStatusWorkflowObjectIdsByProcessId(
			long id);

	/**
	 * 
	 * findTimerSpecsByProcessId
	 * 
	 * @description find a list of timer specs by process ID
	 * @param id
	 * @return List<TimerSpec>
	 */
	public List<TimerSpec> findTimerSpecsByProcessId(long id);

	/**
	 * 
	 * findTagsByProcessId
	 * 
	 * @description Find the tag names of a process
	 * 
	 * @param id
	 * @return Set<String>
	 */

	public Set<String> findTagsByProcessId(long id);

	/**
	 * Marks every process that shares this root as deleted; the rows stay in place.
	 */
	public void markProcessDeletedByRootId(long rootId);

	/**
	 * delete process with cascade
	 * 
	 * @param woid
	 *            woid
	 */
	void delete(String woid);

	/**
	 * Locks the root process row for the rest of the transaction, so concurrent writers to the
	 * same tree wait here.
	 */
	void lockRootTaskForUpdate(String rootTaskId);

	/**
	 * copy multiple rows in to a table.
	 * 
	 * @param cloneParameter
	 */
	void clone(CloneParameter cloneParameter);

}
