/*
 * Answers task and work-list queries by turning caller filters into a QueryParameter or a
 * statement builder, fetching matching process ids from queryDAO, and loading TaskInfo or Task
 * objects for those ids from taskRepository. The work-list variants fix the state filter to
 * STARTED. Unless a participant is given, they also fill the participant filter from the
 * authenticated user and that user's work-list roles. Participants become ACE parameters grouped
 * by ACE type and role, and a user participant is widened to the user's directory groups and
 * titles. Id lists are put into LinkedHashSet objects before loading, so duplicates are dropped
 * and the DAO's order is kept. The collaborators used here (queryDAO, taskRepository,
 * processObjectService, directoryService and the authentication and authorization services) are
 * not declared in this class and come from the WorkflowServiceCommonImpl base.
 */
package com.ralnoro.workflow.framework.impl;

import com.ralnoro.framework.annotation.services.Publishable;
import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.dao.SelectStmtBuilderForProcessQuery;
import com.ralnoro.workflow.engine.mediation.ACE;
import com.ralnoro.workflow.engine.mediation.Operand;
import com.ralnoro.workflow.engine.mediation.Process;
import com.ralnoro.workflow.engine.persistence.helper.AceHelper;
import com.ralnoro.workflow.engine.persistence.helper.DataObjectHelper;
import com.ralnoro.workflow.engine.persistence.impl.AceParameter;
import com.ralnoro.workflow.engine.persistence.impl.PartitionUtils;
import com.ralnoro.workflow.engine.persistence.impl.QueryParameter;
import com.ralnoro.workflow.engine.persistence.impl.WorkListElementQueryParameter;
import com.ralnoro.workflow.engine.services.ServiceRequestException;
import com.ralnoro.workflow.framework.client.DataFormatException;
import com.ralnoro.workflow.framework.client.DataObject;
import com.ralnoro.workflow.framework.client.DataObjectCriteria;
import com.ralnoro.workflow.framework.client.DataObjectSortColumn;
import com.ralnoro.workflow.framework.client.Participant;
import com.ralnoro.workflow.framework.client.QueryArguments;
import com.ralnoro.workflow.framework.client.QueryOptions;
import com.ralnoro.workflow.framework.client.QueryRestrictions;
import com.ralnoro.workflow.framework.client.Task;
import com.ralnoro.workflow.framework.client.TaskInfo;
import com.ralnoro.workflow.framework.client.TaskInfo.TaskState;
import com.ralnoro.workflow.framework.client.WorkListElement;
import com.ralnoro.workflow.framework.client.WorkListItem;
import com.ralnoro.workflow.framework.client.WorkListQueryOptions;
import com.ralnoro.workflow.framework.client.WorkflowServiceException;
import com.ralnoro.workflow.framework.client.WorkflowTaskQueryService;
import com.ralnoro.workflow.framework.client.impl.TaskInfoObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.ibatis.session.RowBounds;

/**
 * The concrete implementation for WorkflowTaskQueryService
 */
@Publishable
public class WorkflowTaskQueryServiceImpl extends WorkflowServiceCommonImpl implements WorkflowTaskQueryService {
	
	/**
	 * Sets up no state of its own; every collaborator the queries use is reached through the base
	 * class.
	 */
	public WorkflowTaskQueryServiceImpl() {
	
	}
	
	
	/*
	 * Returns the work list items matching the given options.
	 */
	public Set<WorkListItem> getWorkList(WorkListQueryOptions options) 
	throws WorkflowServiceException {
	    // Any exception from processObjectService, checked or unchecked, reaches callers as a
	    // WorkflowServiceException with the original kept as its cause, and the returned set is
	    // handed back unchanged.
	    try {	        
            return processObjectService.queryWorkList(options);
	    } catch (Exception e) {
	        throw new WorkflowServiceException(e);
	    }
	}

	
	/**
	 * @see com.ralnoro.workflow.framework.client.WorkflowTaskQueryService#queryWorkListInfo
	 * (QueryOptions, boolean, boolean, Participant, QueryArguments, java.lang.String)
	 */
    public List<TaskInfo> queryWorkListInfo(
            QueryOptions options,
            boolean rootTasksOnly,
            boolean excludeRootTasks,
            Participant participant,
            QueryArguments<DataObject> dataObjects,
            String rootTaskId)
    throws 
    WorkflowServiceException  {
        // Validate parameters.
        validateQueryParameters(options, null, null);
        // Both flags true is rejected with a 404 before any query is built; one flag alone, or
        // neither, passes.
        validateWorkListQueryParameters(rootTasksOnly, excludeRootTasks);
        
        // The built parameter filters on STARTED tasks, on the given participant or the current
        // user's work-list roles, and on rootTaskId when it is not null.
        QueryParameter queryParameter = buildWorkListQueryParameter(
                options, rootTasksOnly, excludeRootTasks, participant, dataObjects, rootTaskId);
        
        // Clears the work-list flag that buildWorkListQueryParameter set to true. The QueryFilter
        // overloads leave it true, so the two overload families send different flags to the DAO.
        queryParameter.setIsWorkListQuery(false);
        
        // Query for matching processes.
        RowBounds rowBounds = new RowBounds(
                options.getFirstItem(), 
                options.getMaxItems());
        
        // This call can return duplicate elements.
        List<String> taskIds = queryDAO.findProcessIdsByQueryParameter(queryParameter, rowBounds);        
        
        // Use linked hash set to preserve order passed in.
        List<TaskInfo> infos = taskRepository.getTaskInfoListForTaskIds(
                new LinkedHashSet<String>(taskIds));
        
        // Paging is applied by the DAO to the raw id list and duplicates are removed afterwards,
        // so the page can be shorter than maxItems; with maxItems 10 and 3 repeated ids, 7 infos
        // come back.
        return infos;
    }

	
	/**
	 * @see WorkflowTaskQueryService#queryWorkListDetails
	 * (QueryOptions, boolean, boolean, Participant, QueryArguments, java.lang.String)
	 */
    public List<Task> queryWorkListDetails(
            QueryOptions options,
            boolean rootTasksOnly,
            boolean excludeRootTasks,
            Participant participant,
            QueryArguments<DataObject> dataObjects,
            String rootTaskId)
    throws 
    WorkflowServiceException  {
        // Validate parameters.
        validateQueryParameters(options, null, null);
        // Same rule as the info variant: rootTasksOnly and excludeRootTasks may not both be true.
        validateWorkListQueryParameters(rootTasksOnly, excludeRootTasks);
        
        // Built exactly as in the boolean-flag queryWorkListInfo, so both methods match the same
        // tasks and differ only in what is loaded per id.
        QueryParameter queryParameter = buildWorkListQueryParameter(
                options, rootTasksOnly, excludeRootTasks, participant, dataObjects, rootTaskId);
        
        // As in queryWorkListInfo, the work-list flag is reset to false after the builder set it.
        queryParameter.setIsWorkListQuery(false);
        
        // Query for matching processes.
        RowBounds rowBounds = new RowBounds(
                options.getFirstItem(), 
                options.getMaxItems());
        
        // This call can return duplicate elements.
        List<String> taskIds = queryDAO.findProcessIdsByQueryParameter(queryParameter, rowBounds);        
        
        // Use linked hash set to preserve order passed in.
        List<Task> taskDetails = taskRepository.getTaskDetailListForTasksIds(
                new LinkedHashSet<String>(taskIds), true, true);
        
        // The two true arguments load each task with its data objects and transitions; the page
        // can be shorter than maxItems when the DAO returned duplicate ids.
        return taskDetails;
    }
    
    
    /**
     * @see WorkflowTaskQueryService#queryWorkListInfo
     * (QueryOptions, WorkflowTaskQueryService.QueryFilter, Participant, QueryArguments, java.lang.String)
     */
    public List<TaskInfo> queryWorkListInfo(
            QueryOptions options,
            QueryFilter queryFilter,
            Participant participant,
            QueryArguments<DataObject> dataObjects,
            String rootTaskId)
    throws 
    WorkflowServiceException  {
        // Validate parameters.
        validateQueryParameters(options, null, null);
        // The three flags start false, so a null filter means no root filtering and plain task
        // ids.
        boolean rootTasksOnly = false;
        boolean excludeRootTasks = false;
        boolean rootForAllTasks = false;
        
        // At most one flag becomes true here, which is why validateWorkListQueryParameters is not
        // needed on this path; any other enum value leaves all three false.
        if (null != queryFilter) {
            switch(queryFilter) {
                case ROOT_FOR_ALL_TASKS:
                    rootForAllTasks = true;
                    break;
                case EXCLUDE_ROOT_TASKS:
                    excludeRootTasks = true;
                    break;
                case ROOT_TASKS_ONLY:
                    rootTasksOnly = true;
                    break;
                default:
                    break;
            }
        }
        
        // Unlike the boolean overloads, the work-list flag set by the builder stays true on this
        // path.
        QueryParameter queryParameter = buildWorkListQueryParameter(
                options, rootTasksOnly, excludeRootTasks, participant, dataObjects, rootTaskId);
        // With ROOT_FOR_ALL_TASKS the DAO is asked for root ids instead of task ids. Several
        // matching tasks can share one root, and the LinkedHashSet then collapses those repeats.
        queryParameter.setReturnRootIds(rootForAllTasks);
        
        // Query for matching processes.
        RowBounds rowBounds = new RowBounds(
                options.getFirstItem(), 
                options.getMaxItems());
        
        // This call can return duplicate elements.
        List<String> taskIds = queryDAO.findProcessIdsByQueryParameter(queryParameter, rowBounds);        
        
        // Use linked hash set to preserve order passed in.
        List<TaskInfo> infos = taskRepository.getTaskInfoListForTaskIds(
                new LinkedHashSet<String>(taskIds));
        
        // Returns infos in the order of the first occurrence of each id from the DAO.
        return infos;
    }

    /**
     * @see WorkflowTaskQueryService#queryWorkListDetails
     * (QueryOptions, WorkflowTaskQueryService.QueryFilter, Participant, QueryArguments, java.lang.String)
     */
    public List<Task> queryWorkListDetails(
            QueryOptions options,
            QueryFilter queryFilter,
            Participant participant,
            QueryArguments<DataObject> dataObjects,
            String rootTaskId)
    throws 
    WorkflowServiceException  {
        
        // Validate parameters.
        validateQueryParameters(options, null, null);
        // Same mapping as the QueryFilter queryWorkListInfo: a null filter leaves all three flags
        // false.
        boolean rootTasksOnly = false;
        boolean excludeRootTasks = false;
        boolean rootForAllTasks = false;
        
        // Only one branch can fire, so rootTasksOnly and excludeRootTasks are never both true
        // here.
        if (null != queryFilter) {
            switch(queryFilter) {
                case ROOT_FOR_ALL_TASKS:
                    rootForAllTasks = true;
                    break;
                case EXCLUDE_ROOT_TASKS:
                    excludeRootTasks = true;
                    break;
                case ROOT_TASKS_ONLY:
                    rootTasksOnly = true;
                    break;
                default:
                    break;
            }
        }
        
        // The builder's work-list flag is left true on this path, as in the other QueryFilter
        // overload.
        QueryParameter queryParameter = buildWorkListQueryParameter(
                options, rootTasksOnly, excludeRootTasks, participant, dataObjects, rootTaskId);
        // With ROOT_FOR_ALL_TASKS the loaded details are those of the roots of the matching tasks
        // rather than of the tasks themselves.
        queryParameter.setReturnRootIds(rootForAllTasks);
        
        // Query for matching processes.
        RowBounds rowBounds = new RowBounds(
                options.getFirstItem(), 
                options.getMaxItems());
        
        // This call can return duplicate elements.
        List<String> taskIds = queryDAO.findProcessIdsByQueryParameter(queryParameter, rowBounds);        
        
        // Use linked hash set to preserve order passed in.
        List<Task> taskDetails = taskRepository.getTaskDetailListForTasksIds(
                new LinkedHashSet<String>(taskIds), true, true);
        
        // Details include data objects and transitions, and the list keeps the DAO's id order with
        // duplicates removed.
        return taskDetails;
    }
    
    
    /* (non-Javadoc)
     * @see com.ralnoro.workflow.framework.client.WorkflowTaskQueryService#queryWorkList(com.ralnoro.workflow.framework.client.QueryOptions, java.util.List)
     */
    public List<DataObject> queryWorkList(QueryOptions options, List<String> rootDataObjectLabels) 
    throws WorkflowServiceException {
        // The filter is the current user's work-list roles and STARTED state, with no root-task
        // restriction and no data-object filter; options are not validated on this path.
        QueryParameter queryParameter = buildWorkListQueryParameter(options, false, false, null, null, null);
           
        // Root ids are requested because the data objects are read from the root processes.
        queryParameter.setReturnRootIds(true);
        
        // Query for matching processes.
        RowBounds rowBounds = new RowBounds(
                options.getFirstItem(), 
                options.getMaxItems());
        
        // A LinkedHashSet drops repeats, as far as DataObject equality decides, while keeping
        // discovery order.
        Set<DataObject> dataObjects = new LinkedHashSet<DataObject>();
        
        List<String> rootTaskIds = queryDAO.findProcessIdsByQueryParameter(queryParameter, rowBounds);        
        
        // Paging from options applies to the root ids, not to the data objects. One root can
        // contribute several objects when more than one of its operand labels is listed.
        for (String rootTaskId : rootTaskIds) {
            // Each root id costs one process lookup, plus one operand lookup per operand of that
            // process.
            Process rootProcess = processDAO.findById(rootTaskId);
            for (WorkflowObjectId operandId : rootProcess.getOperands()) {
                Operand operand = operandDAO.findById(operandId.getId());
                // Only operands whose label appears in rootDataObjectLabels are converted. With
                // labels ["order"], a root holding "order" and "customer" operands yields one data
                // object.
                if (rootDataObjectLabels.contains(operand.getLabel())) {
                    DataObject dataObject = null;
                    try {
                        // The root process is passed along with the operand so the helper can
                        // build the data object from both.
                        dataObject = DataObjectHelper.buildDataObject(operand, rootProcess);
                    } catch (DataFormatException e) {
                        // A conversion failure aborts the whole query with a 500 and keeps the
                        // format error as the cause.
                        throw new WorkflowServiceException(500, "Failed to convert operand to data object.", e);
                    }
                    
                    // Data objects already collected stay in order; a repeat found under a later
                    // root is not added a second time.
                    dataObjects.add(dataObject);
                }
            }
        }
        
        // Copied into a list so callers receive data objects in the order they were first found.
        return new ArrayList<DataObject>(dataObjects);
    }


    /**
	 * The complex implementation of queryDetails method
	 * @param options Parameters for pagination of results 
	 * @param queryRestrictions The restrictions which will limit the output
	 * @param isExcludeDataObjects true indicates the data objects will not be returned 
	 * along with the tasks.
	 * @param isExcludeTransitions true indicates the transitions will not be returned 
	 * along with the tasks.
	 */
	public List<Task> queryDetails(QueryOptions options,
			QueryRestrictions queryRestrictions, boolean isExcludeDataObjects,
			boolean isExcludeTransitions) 
	throws WorkflowServiceException {
        // This check runs outside the try block, so the 404 reaches the caller as is and is not
        // rewrapped by the catch clauses.
        if (null == options) {
            throw 
            new WorkflowServiceException(
                    404, 
                    "options cannot be null.");
        }
        
        // Same early 404 for missing restrictions, also thrown before the try block.
        if (null == queryRestrictions) {
            throw 
            new WorkflowServiceException(
                    404, 
                    "restrictions cannot be null.");            
        }
        
        // Everything inside this block is reported through one of the two catch clauses below.
        try {
            // The builder gets the options, the restrictions and the processObjectServiceCallback,
            // and the DAO reads the query to run from it.
            SelectStmtBuilderForProcessQuery queryBuilder = new SelectStmtBuilderForProcessQuery(
                    options, queryRestrictions, processObjectServiceCallback);
            
            // Paging is read back from the builder's own QueryOptions rather than from the options
            // argument.
            RowBounds rowBounds = new RowBounds(
                    queryBuilder.getQueryOptions().getFirstItem(), 
                    queryBuilder.getQueryOptions().getMaxItems());
            
            // The DAO returns ids for the builder's statement, limited by the row bounds.
            List<String> taskIds = queryDAO.findProcessIds(queryBuilder, rowBounds);
            
            // The exclude flags are inverted into the repository's include flags:
            // isExcludeDataObjects true becomes false, so tasks are loaded without data objects.
            List<Task> tasks = taskRepository.getTaskDetailListForTasksIds(
                    new LinkedHashSet<String>(taskIds), ! isExcludeDataObjects, ! isExcludeTransitions);

            return tasks;
        } catch (ServiceRequestException e) {
            // A ServiceRequestException keeps its own return code and message, but it is not
            // attached as a cause.
            WorkflowServiceException ex = 
                new WorkflowServiceException(e.getReturnCode(), e.getReturnMsg());
            
            throw ex;
        }  catch (Exception e) {
            // Any other exception becomes a 500 carrying only its message; the original exception
            // and its stack are not kept.
            WorkflowServiceException ex = 
                new WorkflowServiceException(500, e.getMessage());
            
            throw ex;
        } 
	}
	
	
	/**
	 * The complex implementation of queryInfo method
	 * @param options Parameters for pagination of results 
	 * @param restrictions The restrictions which will limit the output
	 * @return list of {@link TaskInfo}
	 */
	public List<TaskInfo> queryInfo(QueryOptions options,
			QueryRestrictions restrictions) 
	throws WorkflowServiceException {
        // Validated before the try block, like queryDetails, so the 404 is not turned into a 500.
        if (null == options) {
            throw 
            new WorkflowServiceException(
                    404, 
                    "options cannot be null.");
        }
        
        if (null == restrictions) {
            throw 
            new WorkflowServiceException(
                    404, 
                    "restrictions cannot be null.");            
        }
        
        // Stays empty when the service returns null or an empty list, so callers get an empty list
        // rather than null.
        List<TaskInfo> results = new ArrayList<TaskInfo>();
        
        try {
            // No id lookup through queryDAO here: the service returns whole Process objects, and
            // each one is converted directly into a TaskInfoObject.
            List<Process> processes = processObjectService.queryProcesses(options, restrictions);
            if (null != processes) {
                for(Process p : processes) {
                    // Only three process state codes have a task state of their own. STARTED and
                    // FINISHED keep their names, STOPPED becomes TERMINATED, and every other code,
                    // including unknown ones, becomes UNSTARTED.
                    TaskState state = null;
                    // Map the process state code to a task state.
                    switch(p.getState()) {
                    case Process.STATE_STARTED:
                        state = TaskState.STARTED;
                        break;
                    case Process.STATE_FINISHED:
                        state = TaskState.FINISHED;
                        break;
                    case Process.STATE_STOPPED:
                        state = TaskState.TERMINATED;
                        break;
                    default:
                        state = TaskState.UNSTARTED;
                        break;
                    }

                    // Name and description are passed both as raw text and as labeled-entity ids
                    // and resource-bundle keys, and the argument after the end date is always null
                    // on this path.
                    TaskInfoObject taskInfo = 
                        new TaskInfoObject(
                                p.getId(),
                                p.getLabel(),
                                p.getDescription(),
                                p.getLabeledEntityIdForName(),
                                p.getLabeledEntityIdForDescription(),
                                p.getResourceBundleKeyForName(),
                                p.getResourceBundleKeyForDescription(),
                                state,
                                p.getStartDate(),  // Start date
                                p.getEndDate(),  // End date
                                null, 
                                p.getVersion());
                    
                    // Process attributes and the root process id are copied after construction,
                    // because the constructor does not take them.
                    taskInfo.setAttributes(p.getAttributes());
                    taskInfo.setRootId(p.getRootProcessId());
                    
                    results.add(taskInfo);
                }
            }
            
            // Infos keep the order in which the service returned the processes; no deduplication
            // is done on this path.
            return results;
        } catch (ServiceRequestException e) {
            // Error mapping is the same as in queryDetails: the service's return code and message
            // are kept, without a cause.
            WorkflowServiceException ex = 
                new WorkflowServiceException(e.getReturnCode(), e.getReturnMsg());
            
            throw ex;
        }  catch (Exception e) {
            // Any other failure, including a runtime error in the state mapping or constructor,
            // becomes a 500 with the exception's message.
            WorkflowServiceException ex = 
                new WorkflowServiceException(500, e.getMessage());
            
            throw ex;
        } 
	}


    /**
     * @see com.ralnoro.workflow.framework.client.WorkflowTaskQueryService#queryTaskInfoTree(java.lang.String, boolean)
     */
    public List<TaskInfo> queryTaskInfoTree(String taskId, boolean includeParent) throws WorkflowServiceException {
        // No validation or paging applies. The subtree list is deduplicated in order before the
        // infos are built, and includeParent is passed through unchanged.
        List<Process> processes = taskRepository.getSubtreeProcesses(taskId, includeParent);
        return taskRepository.getTaskInfoListForTasks(new LinkedHashSet<Process>(processes));
    }


    /* (non-Javadoc)
     * @see com.ralnoro.workflow.framework.client.WorkflowTaskQueryService#queryTaskTree(java.lang.String, boolean, boolean, boolean)
     */
    public List<Task> queryTaskTree(String taskId, boolean includeParent,
            boolean excludeDataObjects, boolean excludeTransitions)
            throws WorkflowServiceException {
        // Same subtree lookup as queryTaskInfoTree; the exclude flags are inverted into include
        // flags for the detail loader.
        List<Process> processes = taskRepository.getSubtreeProcesses(taskId, includeParent);
        return taskRepository.getTaskDetailListForTasks(new LinkedHashSet<Process>(processes), !excludeDataObjects, !excludeTransitions);
    }


	/**
	 * Unlike the work-list queries, states are not forced to STARTED and participants are not
	 * defaulted to the current user; a null or empty participants argument puts no ACE filter on
	 * the query.
	 */
	@Override
	public List<TaskInfo> queryInfo(
			QueryOptions options,
			boolean rootTasksOnly, 
			QueryArguments<TaskState> states,
			QueryArguments<Participant> participants,
			QueryArguments<DataObject> dataObjects, 
			QueryArguments<String> rootTaskIds) 
	throws WorkflowServiceException {
        // Validate parameters.
        validateQueryParameters(options, states, rootTaskIds);
        
        // excludeRootTasks and the work-list flag are always false here. Operators for states and
        // rootTaskIds were checked above, while participant and data-object operators are taken as
        // given.
        QueryParameter queryParameter = buildQueryParameter(
                options, rootTasksOnly, false, false, states, participants, dataObjects, rootTaskIds);
        
        // Query for matching processes.
        RowBounds rowBounds = new RowBounds(
                options.getFirstItem(), 
                options.getMaxItems());
        
        // This call can return duplicate elements.
        List<String> taskIds = queryDAO.findProcessIdsByQueryParameter(queryParameter, rowBounds);        
        
        // Use linked hash set to preserve order passed in.
        List<TaskInfo> infos = 
            taskRepository.getTaskInfoListForTaskIds(
                new LinkedHashSet<String>(taskIds));
        
        // Paged ids are deduplicated before loading, so fewer than maxItems infos can come back.
        return infos;
	}


	/**
	 * Same matching as the general queryInfo; only the loaded form of each task differs.
	 */
	@Override
	public List<Task> queryDetails(
			QueryOptions options,
			boolean rootTasksOnly, 
			QueryArguments<TaskState> states,
			QueryArguments<Participant> participants,
			QueryArguments<DataObject> dataObjects, 
			QueryArguments<String> rootTaskIds) 
	throws WorkflowServiceException {
        // Validate parameters.
        validateQueryParameters(options, states, rootTaskIds);
        
        // Built with the same fixed false values for excludeRootTasks and the work-list flag as
        // queryInfo.
        QueryParameter queryParameter = buildQueryParameter(
                options, rootTasksOnly, false, false, states, participants, dataObjects, rootTaskIds);
        
        // Query for matching processes.
        RowBounds rowBounds = new RowBounds(options.getFirstItem(), 
                                            options.getMaxItems());
        
        // This call can return duplicate elements.
        List<String> taskIds = 
            queryDAO.findProcessIdsByQueryParameter(queryParameter, rowBounds);        
        
        // Use linked hash set to preserve order passed in.
        List<Task> infos = 
            taskRepository.getTaskDetailListForTasksIds(
                                        new LinkedHashSet<String>(taskIds), 
                                        true, 
                                        true);
        
        // Data objects and transitions are always loaded here; this overload takes no flags to
        // leave them out.
        return infos;
	}
	
	
    /**
     * Used only by the boolean work-list overloads; the QueryFilter overloads cannot produce both
     * flags.
     */
    private void validateWorkListQueryParameters(boolean rootTasksOnly, boolean excludeRootTasks) 
    throws WorkflowServiceException {
        
        // Either flag alone, or neither, is accepted.
        if (rootTasksOnly && excludeRootTasks) {
            // invalid setting.
            throw new WorkflowServiceException(404, "rootTasksOnly and excludeRootTasks can not be set to true.");
        }
    }
    
    
    /**
     * Validates the QueryOptions, TaskStates, and taskIds method parameters.
     * @param queryOptions
     * @param states
     * @param rootTaskIds
     * @throws WorkflowServiceException
     */
    private void validateQueryParameters(QueryOptions queryOptions, QueryArguments<TaskState> states,
            QueryArguments<String> rootTaskIds) throws WorkflowServiceException {

        // Each validation failure in this class is reported with code 404.
        if (null == queryOptions) {
            throw new WorkflowServiceException(404, "QueryOptions can not be null.");
        }
        
        // A null states argument is allowed and means no state filter; OR, or any operator other
        // than AND, passes.
        if (null != states && states.getOperator() == QueryArguments.Operator.AND) {
            // AND is not a valid operator for states because a given
            // task node can have one and only one state at a time.
            throw new WorkflowServiceException(
                    404,
                    "Invalid operator " + QueryArguments.Operator.AND + "for states argument.");
        }
        
        // The same rule applies to rootTaskIds, which may also be null.
        if (null != rootTaskIds && rootTaskIds.getOperator() == QueryArguments.Operator.AND) {
            // AND is not a valid operator for rootTaskIds because a given
            // task has only one root task.
            throw new WorkflowServiceException(
                    404,
                    "Invalid operator " + QueryArguments.Operator.AND + "for rootTaskIds argument.");
        }
    }


    
    /**
     * Puts the fixed work-list filters in front of buildQueryParameter and always passes true for
     * the work-list flag; some callers reset that flag afterwards.
     */
    private QueryParameter buildWorkListQueryParameter(
            QueryOptions options, 
            boolean rootTasksOnly,
            boolean excludeRootTasks, 
            Participant participant,
            QueryArguments<DataObject> dataObjects,
            String rootTaskId) 
    throws WorkflowServiceException {       
        // Work lists only ever ask for STARTED tasks.
        QueryArguments<TaskInfo.TaskState> states = new QueryArguments<TaskInfo.TaskState>(QueryArguments.Operator.OR);
        states.add(TaskState.STARTED);

        // If the user name was supplied, use it, otherwise use authenticated user.
        QueryArguments<Participant> participants = new QueryArguments<Participant>(QueryArguments.Operator.OR);
        // A supplied participant is used alone, with its own type and role, and the current user
        // is not added.
        if (null != participant) {
            participants.add(participant);
        } else {
            // For user u with work-list roles r1 and r2, two USER participants (u, r1) and (u, r2)
            // are created after AceHelper converts each role. With no roles the list stays empty,
            // and buildQueryParameter then puts no ACE filter on the query.
            String user = authenticationService.getUserId();
            List<String> roles = authorizationService.getRolesForWorklList(false);

            // One participant per work list role of the authenticated user.
            for(String role : roles) {
                participants.add(new Participant(
                                    user, 
                                    Participant.ParticipantType.USER, 
                                    AceHelper.convertParticipantRole(role)));
            }
        }
        
        // A null rootTaskId yields an empty OR collection rather than null, and it is still set on
        // the parameter.
        QueryArguments<String> rootTaskIds = new QueryArguments<String>(QueryArguments.Operator.OR);
        if (null != rootTaskId){
            rootTaskIds.add(rootTaskId);
        }

        // participants uses OR, so the user matches a task through any one of its roles.
        return buildQueryParameter(
                options, rootTasksOnly, excludeRootTasks, true, 
                states, participants, dataObjects, rootTaskIds);
    }


    /**
     * Copies the plain options into a fresh QueryParameter and converts participants and data
     * objects into DAO-ready forms. The AND or OR operator is kept for each, and any operator
     * other than AND is treated as OR.
     */
    private QueryParameter buildQueryParameter(
            QueryOptions options, 
            boolean rootTasksOnly,
            boolean excludeRootTasks, 
            boolean isWorkListQuery, 
            QueryArguments<TaskState> states,
            QueryArguments<Participant> participants, 
            QueryArguments<DataObject> dataObjects,
            QueryArguments<String> rootTaskIds) 
    throws WorkflowServiceException {
        // A new parameter per call, so settings from one query never carry over into another.
        QueryParameter queryParameter = new QueryParameter();
        
        queryParameter.setOptions(options);
        queryParameter.setRootTasksOnly(rootTasksOnly);
        queryParameter.setExcludeRootTasks(excludeRootTasks);
        queryParameter.setIsWorkListQuery(isWorkListQuery);
        queryParameter.setStates(states);
        
        // Convert participants to ACE parameters.
        if (null != participants && !participants.isEmpty()) {
            // Several participants can turn into more or fewer AceParameters, because they are
            // regrouped by ACE type and role.
            List<AceParameter> parameters = buildAceParameters(participants);
    
            // With AND the query needs every ACE group to match, and with OR any one of them.
            if (participants.getOperator() == QueryArguments.Operator.AND ) {
                queryParameter.setAces(QueryArguments.<AceParameter>and(
                        parameters));
            } else {
                queryParameter.setAces(QueryArguments.or(
                        parameters));
            }
        }
        
        // Convert dataObjects to operandMaps
        if (null != dataObjects && !dataObjects.isEmpty()) {
            // Each data object becomes one operand parameter map, in the order the argument
            // iterates.
            List<Map<String, Object>> operandMaps = new ArrayList<Map<String, Object>>();
            for (DataObject dataObject : dataObjects) {
                try {
                    Operand operand = DataObjectHelper.convertDataObjectToPMO(dataObject);
                    // Converted in two steps: first into an Operand, then into the map the DAO
                    // consumes.
                    Map<String, Object> operandMap = DataObjectHelper.createOperandParameterMap(operand);

                    operandMaps.add(operandMap);
                } catch (DataFormatException dfe) {
                    // The first data object that fails to convert aborts the whole build, and maps
                    // already made are discarded.
                    throw new WorkflowServiceException(dfe);
                }
            }

            // Like participants, any operator other than AND falls back to OR.
            if (dataObjects.getOperator() == QueryArguments.Operator.AND) {
                queryParameter.setDataObjects(QueryArguments.<Map<String, Object>>and(operandMaps));
            } else {
                queryParameter.setDataObjects(QueryArguments.<Map<String, Object>>or(operandMaps));
            }
        }
        // Root ids are passed through as given; a null value stays null.
        queryParameter.setRootTaskIds(rootTaskIds);
        
        return queryParameter;        
    }
    
    
    /**
     * Converts the specified list of {@link Participant} object to a list of {@link AceParameter}
     * that can be used as a parameter in a query call. 
     * Each AceParameter holds the partitioned names for one ACE type and role.
     * 
     * @param participants
     * @return a list of AceParameter objects.
     */
    private List<AceParameter> buildAceParameters(QueryArguments<Participant> participants) 
    throws WorkflowServiceException {                
        // Maps the role a Set of associated user names.
        Map<String, Set<String>> userRoles = new HashMap<String, Set<String>>();

        // Maps the role a Set of associated group names.
        Map<String, Set<String>> groupRoles = new HashMap<String, Set<String>>();
        
        // Maps the role a Set of associated title names.
        Map<String, Set<String>> titleRoles = new HashMap<String, Set<String>>();
        
        // Maps the role a Set of associated privileges names.
        Map<String, Set<String>> privilegeRoles = new HashMap<String, Set<String>>();
        
        // Filled in four passes below, in a fixed order: user, group, title, then privilege
        // parameters.
        List<AceParameter> parameters = new ArrayList<AceParameter>();
        
        // For user participant ann in role R, with groups g1 and g2 and title t1, the maps become
        // user{R:{ann}}, group{R:{g1,g2}} and title{R:{t1}}, giving three AceParameters.
        for (Participant participant : participants) {
            ACE ace = new ACE(
                    convertParticipantType(participant.getType()), 
                    participant.getName(), 
                    convertParticipantRole(participant.getRole()));
            
            // Role and name are read from the converted ACE, so the converted forms are what the
            // maps are keyed on.
            String role = ace.getRole();
            String name = ace.getName();

            // ACE types: 3 = user, 5 = group, 4 = title, 6 = privilege.
            if (ace.getType() == ACE.USER_TYPE) {
                // Simple name
                addRole(userRoles, role, name);

                // Add groups
                List<String> groups = directoryService.getGroupsForUser(name);
                // Each of the user's groups is registered under the participant's role, so tasks
                // granted to those groups in that role also match.
                for (String group : groups) {
                    addRole(groupRoles, role, group);
                }

                // Add titles
                List<String> titles = directoryService.getRolesForUser(name);
                // The user's directory roles are stored as TITLE entries under the same
                // participant role.
                for (String title : titles) {
                    addRole(titleRoles, role, title);
                }
            } else if (ace.getType() == ACE.GROUP_TYPE) {
                // Simple name
                addRole(groupRoles, role, name);
            } else if (ace.getType() == ACE.TITLE_TYPE) {
                // Simple name
                addRole(titleRoles, role, name);
            } else if (ace.getType() == ACE.PRIVILEGE_TYPE) {
                // Simple name
                addRole(privilegeRoles, role, name);
            } 
        }
        
        // Within each type, the order of roles follows HashMap iteration and is not fixed, so
        // callers must not depend on the order of parameters.
        for (String role : userRoles.keySet()) {
            AceParameter ap = new AceParameter();
            ap.setType(ACE.USER_TYPE);
            ap.setRole(role);

            // Partition the names
            ap.setNames(PartitionUtils.partition(new ArrayList<String>(userRoles.get(role))));

            parameters.add(ap);
        }

        // Group names include those derived from user participants as well as explicit group
        // participants.
        for (String role : groupRoles.keySet()) {
            AceParameter ap = new AceParameter();
            ap.setType(ACE.GROUP_TYPE);
            ap.setRole(role);

            // Partition the names
            ap.setNames(PartitionUtils.partition(new ArrayList<String>(groupRoles.get(role))));

            parameters.add(ap);
        }

        for (String role : titleRoles.keySet()) {
            AceParameter ap = new AceParameter();
            ap.setType(ACE.TITLE_TYPE);
            ap.setRole(role);

            // Partition the names
            ap.setNames(PartitionUtils.partition(new ArrayList<String>(titleRoles.get(role))));

            parameters.add(ap);
        }

        for (String role : privilegeRoles.keySet()) {
            AceParameter ap = new AceParameter();
            ap.setType(ACE.PRIVILEGE_TYPE);
            ap.setRole(role);

            // Partition the names
            ap.setNames(PartitionUtils.partition(new ArrayList<String>(privilegeRoles.get(role))));

            parameters.add(ap);
        }
        
        // Participants of a type other than the four checked produce no entry; an empty
        // participant set yields an empty list.
        return parameters;
    }


    /**
     * Groups names by role, creating each role's set on first use.
     */
    private void addRole(Map<String, Set<String>> roleMap, String role, String name) {
        Set<String> names = roleMap.get(role);

        // The set is created and stored on first use, so later calls for the same role add to the
        // same set.
        if (null == names) {
            names = new HashSet<String>();
            roleMap.put(role, names);
        }

        // A name already in the set is kept once, which removes repeats such as a group reached
        // through two user participants.
        names.add(name);
    }	

	/**
	 * Returns, for each task in the current user's work list, the root's data object with the given
	 * label, filtered by the data object criteria and sorted by up to two data objects of the root.
	 * The user is matched as a user and through the user's groups, in the roles that see a task in a
	 * work list.
	 */
	@Override
	public List<WorkListElement> queryWorkListElements(String rootDataObjectLabel, DataObjectCriteria dataObjectCriteria,
			DataObjectSortColumn sortColumn1, DataObjectSortColumn sortColumn2, int offset, int maxItems)
			throws WorkflowServiceException {
		// Builds the ACE list directly instead of through buildAceParameters, so titles and
		// privileges play no part in matching here.
		String user = authenticationService.getUserId();
		// Roles are used as returned, without the AceHelper conversion applied in
		// buildWorkListQueryParameter.
		List<String> roles = authorizationService.getRolesForWorklList(false);
		List<AceParameter> aces = new ArrayList<AceParameter>();
		// Each role adds one USER ACE naming only the user, plus one GROUP ACE when the user has
		// groups. Roles r1 and r2 with group g give four ACEs, and no roles give an empty list.
		for (String role : roles) {
			AceParameter userAce = new AceParameter();
			userAce.setType(ACE.USER_TYPE);
			userAce.setRole(role);
			// The single user name is partitioned the same way as larger name lists, so the DAO
			// gets one uniform shape.
			userAce.setNames(PartitionUtils.partition(java.util.Collections.singletonList(user)));
			aces.add(userAce);

			// The group lookup runs once per role, although it depends only on the user.
			List<String> groups = directoryService.getGroupsForUser(user);
			// An empty group list would give a GROUP ACE with no names, so that ACE is skipped.
			if (!groups.isEmpty()) {
				AceParameter groupAce = new AceParameter();
				groupAce.setType(ACE.GROUP_TYPE);
				groupAce.setRole(role);
				groupAce.setNames(PartitionUtils.partition(groups));
				aces.add(groupAce);
			}
		}
		// Paging travels inside the parameter object as offset and maxItems, not as MyBatis
		// RowBounds as in the other queries.
		WorkListElementQueryParameter parameter = new WorkListElementQueryParameter(rootDataObjectLabel,
				dataObjectCriteria, aces, sortColumn1, sortColumn2, offset, maxItems);
		// The DAO performs the root data-object lookup, criteria filtering and sorting; the result
		// is returned unchanged.
		return queryDAO.findWorkListElements(parameter);
	}
}
