/*
 * Reads workflow processes through ProcessDAO, OperandDAO and StatusDAO and turns them into
 * client-side TaskInfo summaries and detailed Task objects. The id-based methods resolve each id
 * to a Process, drop ids with no match, and hand the processes on; summaries pair each process
 * with its root process through TaskHelper. Detail building creates one TaskObject per process,
 * then enriches the tasks in several passes that walk the task list and a parallel process list by
 * the same index. It also collects a process subtree and locks a task's root process, timing the
 * wait when info logging is on.
 */
package com.ralnoro.workflow.engine.persistence.impl;

import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.mediation.ACE;
import com.ralnoro.workflow.engine.mediation.ACL;
import com.ralnoro.workflow.engine.mediation.Operand;
import com.ralnoro.workflow.engine.mediation.Process;
import com.ralnoro.workflow.engine.mediation.ProcessChange;
import com.ralnoro.workflow.engine.mediation.ProcessChangeCondition;
import com.ralnoro.workflow.engine.mediation.ProcessCondition;
import com.ralnoro.workflow.engine.mediation.ProcessHasStatusCondition;
import com.ralnoro.workflow.engine.mediation.ProcessStateChange;
import com.ralnoro.workflow.engine.mediation.Status;
import com.ralnoro.workflow.engine.persistence.TaskRepository;
import com.ralnoro.workflow.engine.persistence.dao.OperandDAO;
import com.ralnoro.workflow.engine.persistence.dao.ProcessDAO;
import com.ralnoro.workflow.engine.persistence.dao.StatusDAO;
import com.ralnoro.workflow.engine.persistence.helper.AceHelper;
import com.ralnoro.workflow.engine.persistence.helper.DataObjectHelper;
import com.ralnoro.workflow.engine.persistence.helper.TaskHelper;
import com.ralnoro.workflow.framework.client.DataFormatException;
import com.ralnoro.workflow.framework.client.DataObject;
import com.ralnoro.workflow.framework.client.Participant;
import com.ralnoro.workflow.framework.client.Task;
import com.ralnoro.workflow.framework.client.TaskInfo;
import com.ralnoro.workflow.framework.client.Transition;
import com.ralnoro.workflow.framework.client.WorkflowServiceException;
import com.ralnoro.workflow.framework.client.impl.TaskObject;
import com.ralnoro.workflow.framework.client.impl.TransitionObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The three DAO fields are filled by Spring field injection and can be replaced through the
 * setters; processDAO is used by every lookup, so it must be set before any of them is called.
 */
public class TaskRepositoryImpl implements TaskRepository {

	private static final Logger logger = org.apache.log4j.Logger.getLogger(TaskRepositoryImpl.class);
	
	@Autowired
	private ProcessDAO processDAO;
	
	@Autowired
	private OperandDAO operandDAO;
	
	@Autowired
	private StatusDAO statusDAO;
	
	
	public ProcessDAO getProcessDAO() {
		return processDAO;
	}

	@Override
	public void setProcessDAO(ProcessDAO dao) {
		this.processDAO = dao;
	}

	public OperandDAO getOperandDAO() {
		return operandDAO;
	}

	@Override
	public void setOperandDAO(OperandDAO dao) {
		this.operandDAO = dao;
	}
	
	public StatusDAO getStatusDAO() {
		return statusDAO;
	}

	@Override
	public void setStatusDAO(StatusDAO dao) {
		this.statusDAO = dao;
	}

	@Override
	public TaskInfo getTaskInfo(String taskId) {
		// Wraps the single id in a set to reuse the list lookup; returns the first summary, or
		// null when no process has that id.
		LinkedHashSet<String> taskIds = new LinkedHashSet<String>();
		taskIds.add(taskId);
		List<TaskInfo> taskInfoList = getTaskInfoListForTaskWoids(taskIds);
		
		TaskInfo taskInfo = null;
		
    	if (!taskInfoList.isEmpty())
    		taskInfo = taskInfoList.get(0);
    	
    	return taskInfo;
	}

	
	@Override
	public TaskInfo getTaskInfo(Process process) {
		// Unlike the id variant, the process itself is not reloaded; only its root is fetched from
		// processDAO.
		LinkedHashSet<Process> processes = new LinkedHashSet<Process>(1);
		processes.add(process);
		List<TaskInfo> taskInfoList = getTaskInfoListForTasks(processes);
    	
		TaskInfo taskInfo = null;
		
    	if (!taskInfoList.isEmpty())
    		taskInfo = taskInfoList.get(0);
    	
    	return taskInfo;
	}

	
	@Override
	public List<TaskInfo> getTaskInfoListForTaskWoids(LinkedHashSet<String> taskIds) {
		// Null or empty input returns an immutable empty list, so callers must not add to the
		// result.
		if (null == taskIds || taskIds.isEmpty()) {
			return Collections.emptyList();
		}
		
		List<TaskInfo> tasks = new ArrayList<TaskInfo>();
		
		// for each task ID
		for (String taskId : taskIds) {
			// get the corresponding process
			Process process = processDAO.findById(taskId);
			if (null == process) {
				if (logger.isDebugEnabled()) {
					logger.debug("Process (id=" + taskId + ") wasn't found.");
				}
				continue;
			} else {
				String rootProcessId = process.getRootProcessId();
				Process rootProcess = null;
				// A process without a root id is summarised with a null root, which
				// TaskHelper.buildTaskInfo then receives.
				if (null != rootProcessId)
						rootProcess = processDAO.findById(process.getRootProcessId());
				TaskInfo task = TaskHelper.buildTaskInfo(process, rootProcess);		
				tasks.add(task);
			}
		}
		
		return tasks;
	}

	@Override
	public List<TaskInfo> getTaskInfoListForTaskIds(LinkedHashSet<String> taskIds)
			throws WorkflowServiceException {
		if (null == taskIds || taskIds.isEmpty()) {
			return Collections.emptyList();
		}
		
		List<TaskInfo> tasks = new ArrayList<TaskInfo>();
		
		// for each task ID
		for (String taskId : taskIds) {
			// get the corresponding process
			Process process = processDAO.findById(taskId);
			if (null == process) {
				if (logger.isDebugEnabled()) {
					logger.debug("Process (id=" + taskId + ") wasn't found.");
				}
				continue;
			}
			String rootProcessId = process.getRootProcessId();
			Process rootProcess = null;
			if (null != rootProcessId)
					rootProcess = processDAO.findById(process.getRootProcessId());
			
			TaskInfo task = TaskHelper.buildTaskInfo(process, rootProcess);		
			tasks.add(task);
		}
		
		return tasks;
	}

	@Override
	public List<TaskInfo> getTaskInfoListForTasks(LinkedHashSet<Process> processes) {
		if (null == processes || processes.isEmpty()) {
			return Collections.emptyList();
		}
		
		List<TaskInfo> tasks = new ArrayList<TaskInfo>();
		
		// for each Process
		for (Process process : processes) {
			String rootProcessId = process.getRootProcessId();
			Process rootProcess = null;
			if (null != rootProcessId)
					rootProcess = processDAO.findById(process.getRootProcessId());
			
			TaskInfo task = TaskHelper.buildTaskInfo(process, rootProcess);		
			tasks.add(task);
		}
		
		return tasks;
	}

    @Override
    public Task getTaskDetail(String taskId) throws WorkflowServiceException {
    	Task task = null;
    	if (null != taskId) {
    		LinkedHashSet<String> taskIds = new LinkedHashSet<String>();
    		taskIds.add(taskId);
    		List<Task> taskList = getTaskDetailListForTaskIds(taskIds, true, true);
    	
    		if (!taskList.isEmpty())
    			task = taskList.get(0);
    	}
    	
    	return task;
    }
    
	@Override
	public List<Task> getTaskDetailListForTasksIds(LinkedHashSet<String> taskIds,
			boolean includeData, boolean includeTransitions)
			throws WorkflowServiceException {
		if (null == taskIds || taskIds.isEmpty()) {
			return Collections.emptyList();
		}
		
		LinkedHashSet<Process> processes = new LinkedHashSet<Process>();
		
		// for each task ID
		for (String taskId : taskIds) {
			// get the corresponding process
			Process process = processDAO.findById(taskId);
			if (null == process) {
				if (logger.isDebugEnabled()) {
					logger.debug("Process (id=" + taskId + ") wasn't found.");
				}
				continue;
			}
			processes.add(process);
		}
		
		return getTaskDetailListForTasks(processes, includeData, includeTransitions);
	}

	/**
	 * Resolves each id through processDAO, skipping unknown ones, then builds details for the
	 * found processes in input order.
	 */
	public List<Task> getTaskDetailListForTaskIds(LinkedHashSet<String> taskIds,
			boolean includeData, boolean includeTransitions)
			throws WorkflowServiceException {
		if (null == taskIds || taskIds.isEmpty()) {
			return Collections.emptyList();
		}
		
		LinkedHashSet<Process> processes = new LinkedHashSet<Process>();
		
		// for each task ID
		for (String taskId : taskIds) {
			// get the corresponding process
			Process process = processDAO.findById(taskId);
			if (null == process) {
				if (logger.isDebugEnabled()) {
					logger.debug("Process (id=" + taskId + ") wasn't found.");
				}
				continue;
			}
			processes.add(process);
		}
		
		return getTaskDetailListForTasks(processes, includeData, includeTransitions);
	}

	@Override
	public List<Task> getTaskDetailListForTasks(LinkedHashSet<Process> processes,
			boolean includeData, boolean includeTransitions)
			throws WorkflowServiceException {
		
		// Null or empty input yields a new empty, modifiable list rather than the shared empty
		// list the other lookups return.
		List<Task> results = new ArrayList<Task>();
		
		if (null != processes && ! processes.isEmpty()) {
			List<Process> processList = new ArrayList<Process>();
			
			// for each Process
			for (Process process : processes) {
				// Owner stays empty unless one of the two rules below applies.
				String owner = "";
				Process rootProcess = null;
				
				String rootProcessId = process.getRootProcessId();
				if (null != rootProcessId)
					rootProcess = processDAO.findById(rootProcessId);
				
				// Definitions take the createdBy attribute; a root instance (its id equals its
				// root's id) takes the text of the operand labelled Process Invoker, with the last
				// such operand winning; other subprocesses keep the empty owner.
				if (process.isDefinition()) {
					owner = process.getAttribute("createdBy");
				} else if (null != rootProcess && process.getId().equals(rootProcess.getId())) {
					for (WorkflowObjectId operandId : process.getOperands()) {
						Operand operand = operandDAO.findById(operandId.getId());
						
						if ("Process Invoker".equals(operand.getLabel())) {
							owner = operand.getText();
						}
					}					
				}
				
				TaskObject task = new TaskObject(process.getId(),
											     process.getLabel(),
											     process.getDescription(),
												 process.getLabeledEntityIdForName(),
												 process.getLabeledEntityIdForDescription(),
												 process.getResourceBundleKeyForName(),
												 process.getResourceBundleKeyForDescription(),
												 TaskInfo.TaskState.fromValue(process.getState()),
												 process.getStartDate(), 
												 process.getEndDate(),
												 null != rootProcess ? rootProcess.getLabel() : null, 
												 process.getVersion(), 
												 owner, 
												 process.isLocked());
				// The root id is set apart from the constructor, and is null when the process has
				// no root id.
				task.setRootId(null != rootProcess ? rootProcess.getId() : null);
				// The attributes are copied into a new HashMap, so later changes to the task's map
				// do not alter the process's map.
				Map<String, String> attributes = new HashMap<String, String>(
						process.getAttributes());
				task.setAttributes(attributes);
				
				results.add(task);
				// processList is kept parallel to results; every build pass below pairs
				// tasks.get(i) with processes.get(i), so both must grow together.
				processList.add(process);
			}
			
			// Data and transitions are optional, but default transitions, subtasks and
			// participants are always built; transfer and delegation fields are therefore set even
			// when includeTransitions is false.
			if (includeData) {
				buildData(results, processList);
			}	
			if (includeTransitions) {
				buildTransitions(results, processList);
			}	
			processDefaultTransitions(results, processList);
			buildSubtasks(results, processList);
			buildParticipants(results, processList);
		} 
		
		return results;
	}
	
	
	@Override
	public List<Process> getSubtreeProcesses(String taskId, boolean includeParent) {
		// Starts with the requested process, which is always included; includeParent only decides
		// whether its parent is appended at the end.
		List<Process> subtree = new ArrayList<Process>();
		
		Process process = processDAO.findById(taskId);
		subtree.add(process);
		
		//
		// pick up subprocesses
		//
		for (int i=0; i<subtree.size(); i++) {
			Process currentProcess = subtree.get(i);
			List<Process> subprocesses = processDAO.findByParentId(currentProcess.getId());
			subtree.addAll(subprocesses);
		}
		
		//
		// if requested, pick up parent
		//
		WorkflowObjectId parentId = process.getParent();
		if (includeParent && null != parentId) {
			Process parent = processDAO.findById(parentId.getId());
			subtree.add(parent);
		}
		
		return subtree;
	}
	
	@Override
	public void lockRootTaskForUpdate(String taskId) {
		
		// The start time is only taken when info logging is on, and the same check guards the
		// elapsed-time calculation below.
		Date requestTime = null;
		
		if (logger.isInfoEnabled()) {
			requestTime = new Date();
		}
		
		Process process = processDAO.findById(taskId);
		
		// The lock is taken on the root process's id, so every task sharing that root contends for
		// the same lock.
		processDAO.lockRootTaskForUpdate(process.getRootProcess().getId());
	    
	    if (logger.isInfoEnabled()) {
	    	Date AcquiredTime = new Date();
		    long waitTime = AcquiredTime.getTime() - requestTime.getTime();
		    logger.info("Acquired Lock for Task: " + taskId + " in " + waitTime + " ms.");
	    }		
	}

	/**
	 * Converts each ACE of the process's ACL into a Participant, mapping type and role through
	 * AceHelper, and adds them in ACL iteration order.
	 */
	private void buildParticipants(List<Task> tasks, List<Process> processes) throws WorkflowServiceException {
		
		for (int i=0; i<tasks.size(); i++) {
			TaskObject task = (TaskObject) tasks.get(i);
			Process process = processes.get(i);
			
			ACL acl = process.getACL();
			
			// convert the ACL
			Iterator<ACE> iter = acl.iterator();
			while (iter.hasNext()) {
				ACE ace = iter.next();
				
				Participant p = new Participant(ace.getName(),
												AceHelper.convertParticipantType(ace.getType()),
												AceHelper.convertParticipantRole(ace.getRole()));
				
				task.addParticipant(p);
			}
		}
	}
	
	/**
	 * Replaces each task's subprocess map with summaries of its direct subprocesses, each paired
	 * with that subprocess's own root.
	 */
	private void buildSubtasks(List<Task> tasks, List<Process> processes) {

		for (int i=0; i<tasks.size(); i++) {
			TaskObject task = (TaskObject) tasks.get(i);
			Process process = processes.get(i);

			Map<String, TaskInfo> subTasks = new HashMap<String, TaskInfo>();
			
			for (WorkflowObjectId subprocessId : process.getSubprocesses()) {
				Process subprocess = processDAO.findById(subprocessId.getId());
				Process rootProcess = processDAO.findById(subprocess.getRootProcessId());
				TaskInfo subTask = TaskHelper.buildTaskInfo(subprocess, rootProcess);
				// Subtasks are keyed by label, so two subprocesses with the same label leave only
				// the one read last.
				subTasks.put(subTask.getLabel(), subTask);
			} 				
			task.setSubprocesses(subTasks);			
		}
	}
	
	/**
	 * Builds a data map per task keyed by the task path plus slash plus operand label; a task path
	 * P and operand Amount give the key P/Amount.
	 */
	private void buildData(List<Task> tasks, List<Process> processes) throws WorkflowServiceException {
		for (int i=0; i<tasks.size(); i++) {
			TaskObject task = (TaskObject) tasks.get(i);
			Process process = processes.get(i);
			
			String taskPath = TaskHelper.buildTaskPath(process, processDAO);
			
			Map<String, DataObject> data = new HashMap<String, DataObject>();
			
			for (WorkflowObjectId operandId : process.getOperands()) {
				Operand operand = operandDAO.findById(operandId.getId());
				try {
					// build the path
					StringBuilder path = new StringBuilder(taskPath);
					path.append('/');
					path.append(operand.getLabel());
					
					data.put(path.toString(), DataObjectHelper.buildDataObject(operand, process));
				} catch (DataFormatException e) {
    				throw new WorkflowServiceException(500, "Failed to convert operand to data object.", e);
				} catch (Exception e) {
    				throw new WorkflowServiceException(500, "Failed to convert operand to data object.", e);
				}
			}
			
			task.setDataObjects(data);
		}
	}
	
	
	// builds only the transitions of change conditions that move the task to state 3
	// when it has the status named in the condition
	private void buildTransitions(List<Task> tasks, List<Process> processes) {

		for (int i=0; i<tasks.size(); i++) {
			TaskObject task = (TaskObject) tasks.get(i);
			Process process = processes.get(i);
			
			// The map is rebuilt for each task and replaces any transitions already set on it.
			Map<String, Transition> transitions = new HashMap<String, Transition>();
			
			for (ProcessChangeCondition pcc : process.getChangeConditions()) {
				ProcessCondition pc = pcc.getCondition();
				
				ProcessChange processChange = pcc.getResultingChange();
				
				// Change conditions of any other type, or whose result is not a state change, add
				// no transition.
				if (ProcessChange.ProcessChangeType.CHANGE_CONDITION == pcc.getType() && 
			  	    processChange instanceof ProcessStateChange) {
					ProcessStateChange psc = (ProcessStateChange) processChange;
					if ((3 == psc.getNewState()) && 
							              (ProcessCondition.ProcessConditionType.HAS_STATUS == pc.getType())) {
						// The cast is only reached after the condition type was checked as
						// HAS_STATUS.
						ProcessHasStatusCondition phsc = (ProcessHasStatusCondition) pc;
						WorkflowObjectId statusId = phsc.getStatusId();
						
						Status status = statusDAO.findById(statusId.getId());
						
						// The status may belong to a different process than the task, so the path
						// is built from the status's own process.
						Process p = processDAO.findById(status.getProcess().getId());
						
						String taskPath = TaskHelper.buildTaskPath(p, processDAO);
						
						// build the path
						StringBuilder path = new StringBuilder(taskPath);
						path.append('/');
						path.append(status.getLabel());
						
						// The same path string serves both as the map key and as the transition's
						// path, with the status label as its last segment.
						transitions.put(path.toString(), new TransitionObject(status.getId(),
																			  status.getLabel(),
																			  status.getDescription(),
																			  status.getLabeledEntityIdForName(),
																			  status.getLabeledEntityIdForDescription(),
																			  status.getResourceBundleKeyForName(),
																			  status.getResourceBundleKeyForDescription(),
																			  path.toString(),
																			  status.getAttributes()));
					}			 
				}
			}
			task.setTransitions(transitions);
		}
		
	}
	
	/**
	 * Scans the statuses of each process for reserved labels and copies the matching transfer or
	 * delegation state, plus party names from the status attributes, onto the task.
	 */
	private void processDefaultTransitions(List<Task> tasks, List<Process> processes) {

		for (int i=0; i<tasks.size(); i++) {
			TaskObject task = (TaskObject) tasks.get(i);
			Process process = processes.get(i);
			
			Set<WorkflowObjectId> statusIds = process.getStatuses();
			// If several matching statuses occur, the one iterated last sets the fields, and
			// labels that match nothing leave the task unchanged.
			for (WorkflowObjectId statusId : statusIds) {
				Status status = statusDAO.findById(statusId.getId());
				
				String statusLabel = status.getLabel();
				Map<String, String> attributes = status.getAttributes();
				// The two transfer labels read the transferor and transferee attributes; a missing
				// attribute yields null.
				if (statusLabel.equals("_Transfer Requested")) {
					task.setTransferStatus(Task.TransferStatus.TRANSFER_REQUESTED);
					task.setTransferor(attributes.get("_SAS_WF_TRANSFEROR"));
					task.setTransferee(attributes.get("_SAS_WF_TRANSFEREE"));
				}
				else if (statusLabel.equals("_Transfer Declined")) {
					task.setTransferStatus(Task.TransferStatus.TRANSFER_DECLINED);
					task.setTransferor(attributes.get("_SAS_WF_TRANSFEROR"));
					task.setTransferee(attributes.get("_SAS_WF_TRANSFEREE"));
				}
				// A plain if starts a separate chain, so one task can carry both a transfer status
				// and a delegation status taken from different statuses.
				if (statusLabel.equals("_Delegate Requested")) {
					task.setDelegationStatus(Task.DelegationStatus.DELEGATION_REQUESTED);
					task.setDelegator(attributes.get("_SAS_WF_DELEGATOR"));
					task.setDelegatee(attributes.get("_SAS_WF_DELEGATEE"));
				}
				else if (statusLabel.equals("_Delegate Accepted")) {
					task.setDelegationStatus(Task.DelegationStatus.DELEGATION_ACCEPTED);
					task.setDelegator(attributes.get("_SAS_WF_DELEGATOR"));
					task.setDelegatee(attributes.get("_SAS_WF_DELEGATEE"));
				}
				else if (statusLabel.equals("_Delegate Declined")) {
					task.setDelegationStatus(Task.DelegationStatus.DELEGATION_DECLINED);
					task.setDelegator(attributes.get("_SAS_WF_DELEGATOR"));
					task.setDelegatee(attributes.get("_SAS_WF_DELEGATEE"));
				}
				else if (statusLabel.equals("_Delegate Review")) {
					task.setDelegationStatus(Task.DelegationStatus.DELEGATION_REVIEW);
					task.setDelegator(attributes.get("_SAS_WF_DELEGATOR"));
					task.setDelegatee(attributes.get("_SAS_WF_DELEGATEE"));
				}
				else if (statusLabel.equals("_Review Rejected")) {
					task.setDelegationStatus(Task.DelegationStatus.DELEGATION_REVIEW_REJECTED);
					task.setDelegator(attributes.get("_SAS_WF_DELEGATOR"));
					task.setDelegatee(attributes.get("_SAS_WF_DELEGATEE"));
				}
			}			
		}
	}
}
