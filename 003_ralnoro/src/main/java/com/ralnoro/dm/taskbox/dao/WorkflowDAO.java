/*
 * Wraps the workflow framework's task, query and definition services for the taskbox commands.
 * Reading goes through getRootTaskIDs, which turns a newest-first task query into distinct root
 * ids, and then getTaskFacadeHierarchy, which expands each root into its chain of started subtasks
 * plus its workflow definition. startWorkflow and performTask both pass through updateTaskDataMap,
 * which stamps /ModifiedBy and /Modified only when the root's data already holds those keys. The
 * three service fields come from setters and must be set before use, and the mutating calls pause
 * two seconds after the service call returns.
 */
package com.ralnoro.dm.taskbox.dao;

import com.ralnoro.dm.model.impl.DfxPrincipal;
import com.ralnoro.dm.taskbox.model.DataValueDTO;
import com.ralnoro.dm.taskbox.model.ProcessDefinitionInfoImpl;
import com.ralnoro.dm.taskbox.model.TaskFacade;
import com.ralnoro.dm.taskbox.model.TaskImpl;
import com.ralnoro.dm.taskbox.utils.CurrentUserHelper;
import com.ralnoro.svcs.authorization.client.AuthorizationService;
import com.ralnoro.svcs.identity.client.Group;
import com.ralnoro.svcs.identity.client.IdentityInformationService;
import com.ralnoro.workflow.framework.client.DataFormatException;
import com.ralnoro.workflow.framework.client.Participant;
import com.ralnoro.workflow.framework.client.ProcessDefinitionInfo;
import com.ralnoro.workflow.framework.client.QueryArguments;
import com.ralnoro.workflow.framework.client.QueryOptions;
import com.ralnoro.workflow.framework.client.Task;
import com.ralnoro.workflow.framework.client.TaskDataMap;
import com.ralnoro.workflow.framework.client.TaskInfo;
import com.ralnoro.workflow.framework.client.Transition;
import com.ralnoro.workflow.framework.client.WorkflowDefinitionService;
import com.ralnoro.workflow.framework.client.WorkflowServiceException;
import com.ralnoro.workflow.framework.client.WorkflowTaskQueryService;
import com.ralnoro.workflow.framework.client.WorkflowTaskService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.UserDetails;

public class WorkflowDAO {
    @Autowired
    private AuthorizationService authorizationService;

    @Autowired
    private IdentityInformationService identityInformationService;

    private WorkflowTaskService workflowTaskService;
    private WorkflowTaskQueryService workflowTaskQueryService;
    private WorkflowDefinitionService workflowDefinitionService;

    /**
     * Returns at most maxTasks root ids, each one once, in the order its first task appears in the
     * newest-first query. onlyWorkTask picks the worklist query; otherwise all STARTED tasks are
     * queried.
     */
    public List<String> getRootTaskIDs(int maxTasks, boolean onlyWorkTask) throws WorkflowServiceException, DataFormatException {
        int i;
        Task task;
        QueryOptions options = getBasicQueryOptions(maxTasks);
        List<Task> tasks;
        if(onlyWorkTask) {
            tasks = workflowTaskQueryService.queryWorkListDetails(options,
                    WorkflowTaskQueryService.QueryFilter.NONE, null, null, null);
        } else {
            // Several started tasks can share one root, so the STARTED query asks for twice
            // maxTasks rows to get more candidates for maxTasks distinct roots; for example,
            // maxTasks 5 requests 10 rows.
            options.setMaxItems(options.getMaxItems() * 2);
            QueryArguments<TaskInfo.TaskState> states = new QueryArguments<TaskInfo.TaskState>(
                    QueryArguments.Operator.OR);
            states.add(TaskInfo.TaskState.STARTED);
            tasks = workflowTaskQueryService.queryDetails(options, false, states, null, null, null);
        }
        // only keep the rootID (i.e. the instance of the workflow) that maps to a Task in this MAX list
        List<String> listRootID = new ArrayList<String>(maxTasks);
        Set<String> setRootID = new HashSet<String>();
        // The set gives fast duplicate checks while the list keeps the order. Tasks with roots A,
        // B, A, C and maxTasks 2 yield [A, B]. The loop stops once the limit is reached or the
        // tasks run out, so maxTasks 0 returns an empty list.
        for (i = 0; i < tasks.size() && listRootID.size() < maxTasks; i++) {
            task = tasks.get(i);
            if (!setRootID.contains(task.getRootId())) {
                setRootID.add(task.getRootId());
                listRootID.add(task.getRootId());
            }
        }

        return listRootID;
    }

    /**
     * Builds one facade per root id, in input order, and an empty input gives an empty list. Each
     * facade holds the root's chain of started subtasks and its workflow definition, looked up by
     * the root task id.
     */
    public ArrayList<TaskFacade> getTaskFacadeHierarchy(List<String> listRootTaskID) throws WorkflowServiceException, DataFormatException {
        ArrayList<TaskFacade> listTaskFacade = new ArrayList<>(listRootTaskID.size());

        for (String rootTaskID : listRootTaskID) {
            ProcessDefinitionInfo processDef = new ProcessDefinitionInfoImpl(workflowDefinitionService
                    .getWorkflowDefinitionbyTaskId(rootTaskID));
            ArrayList<TaskImpl> taskHierarchy = getTaskHierarchy(rootTaskID);
            TaskFacade taskFacade = new TaskFacade();
            taskFacade.setTaskHierarchy(taskHierarchy);
            taskFacade.setWorkflowDefinition(new ProcessDefinitionInfoImpl(processDef));
            listTaskFacade.add(taskFacade);
        }

        return listTaskFacade;
    }

    public String startWorkflow(ProcessDefinitionInfo workflowDefinition, String title,
                                Map<String, Object> taskData) throws WorkflowServiceException {
        // add the task data to a dataset
        TaskDataMap workflowData = new com.ralnoro.workflow.framework.client.TaskDataMap();
        // A null taskData starts the workflow with an empty data map.
        if (taskData != null) {
            workflowData.putAll(taskData);
        }

        String rootId = workflowDefinitionService.startWorkflowbyId(workflowDefinition.getId(), workflowData, title);

        // After the start, the new instance's root data is read back, and the stamps are written
        // with setDataObjects only if at least one of the two keys was present.
        TaskDataMap workflowDataPost = new com.ralnoro.workflow.framework.client.TaskDataMap();
        updateTaskDataMap(rootId, workflowDataPost);

        if (workflowDataPost.size() > 0) {
            workflowTaskService.setDataObjects(rootId, workflowDataPost);
        }

        return rootId;
    }

    public void stopTask(Task task) throws WorkflowServiceException {
        // Deletion is keyed by the root id, so the whole workflow instance is removed, not only
        // this task.
        workflowTaskService.delete(task.getRootId());
        try {
            // Two-second pause after the call; an interrupt ends it early and is otherwise
            // ignored.
            Thread.sleep(2000);
        } catch (InterruptedException e) {
        }
    }

    public void releaseTask(Task task) throws WorkflowServiceException {
        // Release is keyed by this task's own id, unlike stopTask, which uses the root id.
        workflowTaskService.release(task.getId());
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
        }
    }

    public void performTask(Task task, Transition transition, Map<String, DataValueDTO> taskData)
                throws WorkflowServiceException {

        TaskDataMap taskDataMap = new TaskDataMap();
        // Each DTO is converted with asValueObject into the map sent with the transition; a null
        // map sends only the stamps added next.
        if (taskData != null) {
            for (Map.Entry<String, DataValueDTO> entry : taskData.entrySet()) {
                taskDataMap.put(entry.getKey(), entry.getValue().asValueObject());
            }
        }

        // Stamps are merged into the same map, so /ModifiedBy and /Modified replace any caller
        // values for those keys when the root data holds them.
        updateTaskDataMap(task.getRootId(), taskDataMap);

        // if the current user is not yet the actual owner, claim the task before selecting the transition
        Set<Participant.WorkflowRole> setWorkflowRole = CurrentUserHelper.getRoleSet(task, authorizationService);
        if (!setWorkflowRole.contains(Participant.WorkflowRole.ACTUAL_OWNER)) {
            workflowTaskService.claim(task.getId());
        }

        // The transition's path selects the outcome, and after a successful perform the task is
        // released whether or not it was claimed here.
        workflowTaskService.perform(task.getId(), taskDataMap, transition.getPath());
        workflowTaskService.release(task.getId());

        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
        }
    }

    /**
     * When the given user is the authenticated one, groups come from CurrentUserHelper with the
     * username appended last. Otherwise getUserGroups_old queries the identity service and puts
     * the username first.
     */
    public List<String> getUserGroups(DfxPrincipal user) throws Exception {
        List<String> userGroups = null;
        UserDetails ud = (UserDetails) SecurityContextHolder.getContext().getAuthentication().getPrincipal();
        if (ud.getUsername().equals(user.getUsername())) {
            userGroups = CurrentUserHelper.getGroupNameList(authorizationService);
            userGroups.add(user.getUsername());
        } else {
            userGroups = getUserGroups_old(user);
        }
        return userGroups;
    } // getUserGroups

    public List<String> getUserGroups_old (DfxPrincipal user) throws Exception {
        String username = user.getUsername();
        List<String> userGroups = new ArrayList<String>();
        userGroups.add(username);

        Set<Group> groups;
        groups = identityInformationService.getGroupsForUser(username);
        // Each group's display name is trimmed and appended, and duplicates are kept because a
        // list, not a set, is built.
        for (Group group : groups) {
            userGroups.add(group.getDisplayName().trim());
        }
        return userGroups;
    } // getUserGroups_old

    public WorkflowTaskService getWorkflowTaskService() {
        return workflowTaskService;
    }

    public void setWorkflowTaskService(WorkflowTaskService workflowTaskService) {
        this.workflowTaskService = workflowTaskService;
    }

    public WorkflowTaskQueryService getWorkflowTaskQueryService() {
        return workflowTaskQueryService;
    }

    public void setWorkflowTaskQueryService(WorkflowTaskQueryService workflowTaskQueryService) {
        this.workflowTaskQueryService = workflowTaskQueryService;
    }

    public WorkflowDefinitionService getWorkflowDefinitionService() {
        return workflowDefinitionService;
    }

    public void setWorkflowDefinitionService(
            WorkflowDefinitionService workflowDefinitionService) {
        this.workflowDefinitionService = workflowDefinitionService;
    }

    /**
     * Shared paging setup: it starts from the first item, returns up to maxTasks rows sorted by
     * start date, and is not limited to tagged flows.
     */
    private QueryOptions getBasicQueryOptions(int maxTasks) {

        QueryOptions options = new QueryOptions();

        options.setOnlyTaggedFlows(false);

        options.setFirstItem(0);
        options.setMaxItems(maxTasks);
        options.setSortOrder(QueryOptions.SortOrder.START_DATE);
        options.setSortDirection(QueryOptions.SortDirection.DESCENDING); // newer first

        return options;
    }

    /**
     * Find the hierarchy of a Task given a root ID, following the chain of started subtasks.
     */
    private ArrayList<TaskImpl> getTaskHierarchy(String rootTaskID) throws WorkflowServiceException, DataFormatException {
        // The root entry is always added, as an empty TaskImpl when getDetails returns null, so
        // the list is never empty and index 0 always stands for the root.
        ArrayList<TaskImpl> arrayTaskImpl = new ArrayList<TaskImpl>();
        Task rootTask = workflowTaskService.getDetails(rootTaskID);

        arrayTaskImpl.add(rootTask == null ? new TaskImpl() : new TaskImpl(rootTask));

        Task task = rootTask;
        // At each level only the first STARTED subtask in the map's iteration order is followed,
        // and other started siblings are ignored. For a root with subtasks X COMPLETED and Y
        // STARTED, where Y has no subtasks, the result is [root, Y].
        while (task != null && task.getSubtasks().size() > 0) {
            Task tempTask = null; // this will be set to the next started task in the loop if there is one available

            for (TaskInfo subTaskInfo : task.getSubtasks().values()) {
                if (subTaskInfo.getState().equals(TaskInfo.TaskState.STARTED)) {
                    tempTask = workflowTaskService.getDetails(subTaskInfo.getId()); // get the details of the child task, to go further
                    break;
                }
            }

            // next iteration on a child task if one found, or exit the loop
            task = tempTask;
            if (task != null) {
                arrayTaskImpl.add(new TaskImpl(task));
            }
        }

        return arrayTaskImpl;
    }

    /**
     * Sets 2 fields when the root task's data objects already contain them:<br/>
     *  - /ModifiedBy : with current user name
     *  - /Modified : with current date
     */
    private void updateTaskDataMap(String rootTaskId, TaskDataMap tdMap) {
        String keyModifiedBy = "/ModifiedBy";
        String keyModified   = "/Modified";

        try {
            // The whole chain is fetched, but only index 0, the root, is checked for the two keys.
            ArrayList<TaskImpl> taskHierarchy = getTaskHierarchy(rootTaskId);
            if (taskHierarchy != null) {
                if (taskHierarchy.size() > 0) {
                    if (taskHierarchy.get(0).getDataObjects().containsKey(keyModifiedBy)) {
                        tdMap.put(keyModifiedBy, CurrentUserHelper.getCurrentUsername());
                    }
                    if (taskHierarchy.get(0).getDataObjects().containsKey(keyModified)) {
                        tdMap.put(keyModified, new Date());
                    }
                }
            }
        } catch (Exception e) {
            // Any failure is logged and swallowed, so stamping never stops startWorkflow or
            // performTask, and tdMap keeps whatever was already put.
            Logger.getLogger(WorkflowDAO.class).error(e);
        }
    }
}
