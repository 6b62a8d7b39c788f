package com.ralnoro.workflow.framework.client;

import java.util.List;
import java.util.Set;

/**
 * Queries work lists and tasks.
 */
public interface WorkflowTaskQueryService {

	/**
	 * Which tasks of a work list query are returned.
	 */
	public enum QueryFilter {
		NONE, ROOT_TASKS_ONLY, EXCLUDE_ROOT_TASKS, ROOT_FOR_ALL_TASKS
	}

	/**
	 * The Set type does not promise the sort order given in the options.
	 */
	Set<WorkListItem> getWorkList(WorkListQueryOptions options) throws WorkflowServiceException;

	/**
	 * Work list of the participant (the caller if null): the started tasks in which he has a role.
	 */
	List<TaskInfo> queryWorkListInfo(QueryOptions options, boolean rootTasksOnly, boolean excludeRootTasks,
			Participant participant, QueryArguments<DataObject> dataObjects, String rootTaskId)
			throws WorkflowServiceException;

	/**
	 * Like queryWorkListInfo, but each element is a full Task with transitions, data objects and
	 * participants.
	 */
	List<Task> queryWorkListDetails(QueryOptions options, boolean rootTasksOnly, boolean excludeRootTasks,
			Participant participant, QueryArguments<DataObject> dataObjects, String rootTaskId)
			throws WorkflowServiceException;

	List<TaskInfo> queryWorkListInfo(QueryOptions options, QueryFilter queryFilter, Participant participant,
			QueryArguments<DataObject> dataObjects, String rootTaskId) throws WorkflowServiceException;

	List<Task> queryWorkListDetails(QueryOptions options, QueryFilter queryFilter, Participant participant,
			QueryArguments<DataObject> dataObjects, String rootTaskId) throws WorkflowServiceException;

	/**
	 * @return the data objects with one of the labels of the root tasks in the caller's work list
	 */
	List<DataObject> queryWorkList(QueryOptions options, List<String> rootDataObjectLabels)
			throws WorkflowServiceException;

	/**
	 * Pages through the values of the data object with the label of the root tasks in the caller's
	 * work list.
	 */
	List<WorkListElement> queryWorkListElements(String rootDataObjectLabel, DataObjectCriteria dataObjectCriteria,
			DataObjectSortColumn sortColumn1, DataObjectSortColumn sortColumn2, int offset, int maxItems)
			throws WorkflowServiceException;

	/**
	 * The two flags ask that data objects or transitions be left out of each returned Task.
	 */
	List<Task> queryDetails(QueryOptions options, QueryRestrictions queryRestrictions,
			boolean isExcludeDataObjects, boolean isExcludeTransitions) throws WorkflowServiceException;

	List<TaskInfo> queryInfo(QueryOptions options, QueryRestrictions restrictions) throws WorkflowServiceException;

	/**
	 * Each QueryArguments carries its own AND or OR: states as OR of STARTED and FINISHED match a
	 * task in either state, while AND of two states matches none, since a task has one state.
	 */
	List<TaskInfo> queryInfo(QueryOptions options, boolean rootTasksOnly, QueryArguments<TaskInfo.TaskState> states,
			QueryArguments<Participant> participants, QueryArguments<DataObject> dataObjects,
			QueryArguments<String> rootTaskIds) throws WorkflowServiceException;

	List<Task> queryDetails(QueryOptions options, boolean rootTasksOnly, QueryArguments<TaskInfo.TaskState> states,
			QueryArguments<Participant> participants, QueryArguments<DataObject> dataObjects,
			QueryArguments<String> rootTaskIds) throws WorkflowServiceException;

	/**
	 * @return the task and the tasks under it, with its parent first if includeParent
	 */
	List<TaskInfo> queryTaskInfoTree(String taskId, boolean includeParent) throws WorkflowServiceException;

	/**
	 * Same tree as queryTaskInfoTree, with the two flags applied to each Task as in queryDetails.
	 */
	List<Task> queryTaskTree(String taskId, boolean includeParent, boolean excludeDataObjects,
			boolean excludeTransitions) throws WorkflowServiceException;
}
