package com.ralnoro.workflow.framework.ws.client;

import java.util.List;

/**
 * <p>Java class for WorkflowTaskQueryServiceInterface</p>
 * 
 * The following schema fragment specifies the expected content contained within this class.
 * <pre>
 * &lt;portType name="WorkflowTaskQueryServiceInterface">
 * &lt;operation name="queryWorkListInfo">
 * &lt;input message="tns:queryWorkListInfo"/>
 * &lt;output message="tns:queryWorkListInfoResponse"/>
 * &lt;fault message="tns:WorkflowWebServiceException"/>
 * &lt;/operation>
 * &lt;operation name="queryWorkList">
 * &lt;input message="tns:queryWorkList"/>
 * &lt;output message="tns:queryWorkListResponse"/>
 * &lt;fault message="tns:WorkflowWebServiceException"/>
 * &lt;/operation>
 * &lt;operation name="queryWorkListElements">
 * &lt;input message="tns:queryWorkListElements"/>
 * &lt;output message="tns:queryWorkListElementsResponse"/>
 * &lt;fault message="tns:WorkflowWebServiceException"/>
 * &lt;/operation>
 * &lt;operation name="queryWorkListDetails">
 * &lt;input message="tns:queryWorkListDetails"/>
 * &lt;output message="tns:queryWorkListDetailsResponse"/>
 * &lt;fault message="tns:WorkflowWebServiceException"/>
 * &lt;/operation>
 * &lt;operation name="queryTaskTree">
 * &lt;input message="tns:queryTaskTree"/>
 * &lt;output message="tns:queryTaskTreeResponse"/>
 * &lt;fault message="tns:WorkflowWebServiceException"/>
 * &lt;/operation>
 * &lt;operation name="queryTaskInfoTree">
 * &lt;input message="tns:queryTaskInfoTree"/>
 * &lt;output message="tns:queryTaskInfoTreeResponse"/>
 * &lt;fault message="tns:WorkflowWebServiceException"/>
 * &lt;/operation>
 * &lt;operation name="queryInfo">
 * &lt;input message="tns:queryInfo"/>
 * &lt;output message="tns:queryInfoResponse"/>
 * &lt;fault message="tns:WorkflowWebServiceException"/>
 * &lt;/operation>
 * &lt;operation name="queryDetails">
 * &lt;input message="tns:queryDetails"/>
 * &lt;output message="tns:queryDetailsResponse"/>
 * &lt;fault message="tns:WorkflowWebServiceException"/>
 * &lt;/operation>
 * &lt;/portType>
 * </pre>
 * 
 */
public interface WorkflowTaskQueryServiceInterface {

    /**
     * <p>Retrieve progress task information for user's worklist.</p>
	 * @param options - Control parameters to shape the structure of returned information.
	 * @param criteriaRoot - The "root" of a group of DataObjectCriterion objects.
	 * @param optionalParticipant - Participant for whom worklist is being returned.
	 * @param dataObjectArguments - DataObject information used in support of querying for tasks.
	 * @param orderByParameters - SQL "Order By" clause. Applied to resulting tasks.
	 * @return A collection of TaskInfo objects representing progress tasks.
	 * @throws WorkflowWebServiceExceptionHolder - containing WorkflowWebServiceException with status details.
	 */
    public List<TaskInfo> queryWorkListInfo(
        final QueryOptions options,
        final QueryFilter criteriaRoot,
        final Participant optionalParticipant,
        final DataObjectQueryArguments dataObjectArguments,
        final String orderByParameters
    ) throws WorkflowWebServiceExceptionHolder;

    /**
     * <p>Retrieve progress tasks for user's worklist.</p>
     * @param options - Control parameters to shape the structure of returned information.
     * @param criteriaRoot - The "root" of a group of DataObjectCriterion objects.
     * @param optionalParticipant - Participant for whom worklist is being returned.
     * @param dataObjectArguments - DataObject information used in support of querying for tasks.
     * @param orderByParameters - SQL "Order By" clause. Applied to resulting tasks.
     * @return A collection of Task objects representing progress tasks.
     * @throws WorkflowWebServiceExceptionHolder - containing WorkflowWebServiceException with status details.
     */
    public List<Task> queryWorkListDetails(
        final QueryOptions options,
        final QueryFilter criteriaRoot,
        final Participant optionalParticipant,
        final DataObjectQueryArguments dataObjectArguments,
        final String orderByParameters
    ) throws WorkflowWebServiceExceptionHolder;

    /**
     * <p>Retrieve progress task information for user's worklist.</p>
     * @param workListId - A non-blank, worklist identifier  (also known as a form identifier).
     * @param dataObjectCriteria - A collection of DataObjectCriterion object used in determining query results.
     * @param primarySortColumn - A primary DataObjectSortColumn to be used in ordering the resulting WorkListElements.
     * @param secondarySortColumn - A secondary DataObjectSortColumn to be used in ordering the resulting WorkListElements.
     * @param startingMemberIndex - The first data member index to be included in the results.
     * @param pageLength - The number of data members to be returned (must be greater than 1).
     * @return A collection of WorkListElement objects.
     * @throws WorkflowWebServiceExceptionHolder - containing WorkflowWebServiceException with status details.
     */
    public List<WorkListElement> queryWorkListElements(
        final String workListId,
        final DataObjectCriteria dataObjectCriteria,
        final DataObjectSortColumn primarySortColumn,
        final DataObjectSortColumn secondarySortColumn,
        final int startingMemberIndex,
        final int pageLength
    ) throws WorkflowWebServiceExceptionHolder;
    
    /**
     * <p>Retrieve progress tasks' data objects for user's worklist.</p>
     * @param options - Control parameters to shape the structure of returned information.
     * @param dataObjectIdCriteria - Subset of primary DataObjects to operate on - null operates on all.
     * @return A collection of WorkFlow DataObjects.
     * @throws WorkflowWebServiceExceptionHolder - containing WorkflowWebServiceException with status details.
     */
    public List<DataObject> queryWorkList(
        final QueryOptions options,
        final List<String> dataObjectIdCriteria
    ) throws WorkflowWebServiceExceptionHolder;

    /**
     * <p>Retrieve progress task information for in-progress tasks.</p>
     * @param options - Control parameters to shape the structure of returned information.
     * @param includeSubTasks - If true, sub-tasks are included in returned information.
     * @param optionalTaskStateArguments - State of tasks in which to include in returned information (enumeration).
     * @param optionalParticipantArguments - Participant object information - defines those tasks with the relevant participants.
     * @param dataObjectArguments - Non standard data object qualifiers.
     * @param optionalRootTaskArguments - All or just top most task arguments.  
     * @return A collection of Task objects representing progress tasks.
     * @throws WorkflowWebServiceExceptionHolder - containing WorkflowWebServiceException with status details.
     */
    public List<Task> queryDetails(
            final QueryOptions options,
            final boolean includeSubTasks,
            final TaskStateQueryArguments optionalTaskStateArguments,
            final ParticipantQueryArguments optionalParticipantArguments,
            final DataObjectQueryArguments dataObjectArguments,
            final RootTaskIdQueryArguments optionalRootTaskArguments
    ) throws WorkflowWebServiceExceptionHolder;

    /**
     * <p>Retrieve progress task information for tasks.</p>
     * @param options - Control parameters to shape the structure of returned information.
     * @param includeSubTasks - If true, sub-tasks are included in returned information.
     * @param optionalTaskStateArguments - State of tasks in which to include in returned information (enumeration).
     * @param optionalParticipantArguments - Participant object information - defines those tasks with the relevant participants.
     * @param dataObjectArguments - Non standard data object qualifiers.
     * @param optionalRootTaskArguments - All or just top most task arguments.  
     * @return A collection of TaskInfo objects representing progress tasks.
     * @throws WorkflowWebServiceExceptionHolder - containing WorkflowWebServiceException with status details.
     */
    public List<TaskInfo> queryInfo(
            final QueryOptions options,
            final boolean includeSubTasks,
            final TaskStateQueryArguments optionalTaskStateArguments,
            final ParticipantQueryArguments optionalParticipantArguments,
            final DataObjectQueryArguments dataObjectArguments,
            final RootTaskIdQueryArguments optionalRootTaskArguments
    ) throws WorkflowWebServiceExceptionHolder;

    /**
     * <p>Retrieve the progress task information contained within a complete task tree.</p>
     * @param taskId - Task identifier of one of the tasks in the desired tree.
     * @param validateContext - Controls whether context validation is performed.
     * @return A collection of TaskInfo objects representing progress tasks.
     * @throws WorkflowWebServiceExceptionHolder - containing WorkflowWebServiceException with status details.
     */
    public List<TaskInfo> queryTaskInfoTree(
            final String taskId,
            final boolean validateContext
    ) throws WorkflowWebServiceExceptionHolder;

    /**
     * <p>Retrieve the all progress task information contained within a complete task tree.</p>
     * @param taskId - Task identifier of one of the tasks in the desired tree.
     * @param validateContext - Controls whether context validation is performed.
     * @param includeDataObjects - Is the relevant DataObject information returned?
     * @param includeCommentData - Is the relevant Comment data returned?
     * @return A collection of Task objects representing progress tasks and relevant information.
     * @throws WorkflowWebServiceExceptionHolder - containing WorkflowWebServiceException with status details.
     */
    public List<Task> queryTaskTree(
            final String taskId,
            final boolean validateContext,
            final boolean includeDataObjects,
            final boolean includeCommentData
    ) throws WorkflowWebServiceExceptionHolder;
}
