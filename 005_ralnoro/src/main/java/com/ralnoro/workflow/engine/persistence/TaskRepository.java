package com.ralnoro.workflow.engine.persistence;

import com.ralnoro.workflow.engine.persistence.dao.OperandDAO;
import com.ralnoro.workflow.engine.persistence.dao.ProcessDAO;
import com.ralnoro.workflow.engine.persistence.dao.StatusDAO;
import com.ralnoro.workflow.framework.client.Task;
import com.ralnoro.workflow.framework.client.TaskInfo;
import com.ralnoro.workflow.framework.client.WorkflowServiceException;

import java.util.LinkedHashSet;
import java.util.List;

/**
 * TaskRepository represents a set of objects in workflow package as a collection
 * of virtual tasks. Each virtual task represents a process. So we think a
 * process as a task.
 */
public interface TaskRepository {

	/**
	 * Injected by the container or caller; every lookup in this repository goes through these
	 * DAOs, so they must be set before any query method is called.
	 */
	public abstract void setProcessDAO(ProcessDAO processDAO);

	public abstract void setOperandDAO(OperandDAO operandDAO);

	public abstract void setStatusDAO(StatusDAO statusDAO);

	/**
	 * Looks up one virtual task by the woid of the process that backs it.
	 */
	public abstract TaskInfo getTaskInfo(String woid);

	/**
	 * Builds the task view from a process already in hand, so the process itself is not looked up
	 * again.
	 */
	public abstract TaskInfo getTaskInfo(
			com.ralnoro.workflow.engine.mediation.Process p);

	/**
	 * 
	 * getTaskInfoListForTaskWoids
	 * 
	 * @param processWoids
	 * @return List<TaskInfo>
	 */
	public List<TaskInfo> getTaskInfoListForTaskWoids(
			LinkedHashSet<String> processWoids);

	/**
	 * 
	 * getTaskInfoListForTaskIds
	 * 
	 * @param processIds
	 * @return List<TaskInfo>
	 * @throws WorkflowServiceException 
	 */
	public List<TaskInfo> getTaskInfoListForTaskIds(
			LinkedHashSet<String> processIds) throws WorkflowServiceException;

	/**
	 * 
	 * getTaskDetail
	 * 
	 * @param woid
	 * @return Task
	 * @throws WorkflowServiceException
	 */
	public Task getTaskDetail(String woid)
			throws WorkflowServiceException;

	/**
	 * 
	 * getTaskDetailListForTasks
	 * 
	 * @param processSet
	 * @param excludeDeleted
	 * @param excludeCompleted
	 * @return List<Task>
	 * @throws WorkflowServiceException
	 */
	public List<Task> getTaskDetailListForTasks(
			LinkedHashSet<com.ralnoro.workflow.engine.mediation.Process> processSet,
			boolean excludeDeleted, boolean excludeCompleted)
			throws WorkflowServiceException;

	/**
	 * 
	 * getTaskDetailListForTasksIds
	 * 
	 * @param processIds
	 * @param excludeDeleted
	 * @param excludeCompleted
	 * @return List<Task>
	 * @throws WorkflowServiceException
	 */
	public List<Task> getTaskDetailListForTasksIds(
			LinkedHashSet<String> processIds, boolean excludeDeleted,
			boolean excludeCompleted) throws WorkflowServiceException;

	/**
	 * 
	 * getTaskInfoListForTasks
	 * 
	 * @param processSet
	 * @return List<TaskInfo>
	 */
	public List<TaskInfo> getTaskInfoListForTasks(
			LinkedHashSet<com.ralnoro.workflow.engine.mediation.Process> processSet);

	/**
	 * When includeSubProcess is false, only the process named by processId is expected; when true,
	 * its descendants as well.
	 */
	public List<com.ralnoro.workflow.engine.mediation.Process> getSubtreeProcesses(String processId,
			boolean includeSubProcess);

	/**
	 * lock the root process, thus must lock by for update
	 * 
	 * @param processId
	 */
	public void lockRootTaskForUpdate(String processId);
}
