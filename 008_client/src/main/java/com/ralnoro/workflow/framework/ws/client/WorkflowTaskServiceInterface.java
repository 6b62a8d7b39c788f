package com.ralnoro.workflow.framework.ws.client;

import java.util.List;

/**
 * <p>Java class for WorkflowTaskServiceInterface</p>
 * 
 * The following schema fragment specifies the expected content contained within this class.
 * <pre>
 * &lt;portType name="WorkflowTaskServiceInterface">
 *     &lt;operation name="setParticipants">
 *          &lt;input message="tns:setParticipants"/>
 *          &lt;output message="tns:setParticipantsResponse"/>
 *          &lt;fault message="tns:WorkflowWebServiceException"/>
 *      &lt;/operation>
 *      &lt;operation name="addParticipants">
 *          &lt;input message="tns:addParticipants"/>
 *          &lt;output message="tns:addParticipantsResponse"/>
 *          &lt;fault message="tns:WorkflowWebServiceException"/>
 *      &lt;/operation>
 *       &lt;operation name="removeParticipants">
 *          &lt;input message="tns:removeParticipants"/>
 *          &lt;output message="tns:removeParticipantsResponse"/>
 *          &lt;fault message="tns:WorkflowWebServiceException"/>
 *      &lt;/operation>
 *      &lt;operation name="isRoleAssigned">
 *          &lt;input message="tns:isRoleAssigned"/>
 *          &lt;output message="tns:isRoleAssignedResponse"/>
 *          &lt;fault message="tns:WorkflowWebServiceException"/>
 *      &lt;/operation>
 *      &lt;operation name="isParticipantAssigned">
 *          &lt;input message="tns:isParticipantAssigned"/>
 *          &lt;output message="tns:isParticipantAssignedResponse"/>
 *          &lt;fault message="tns:WorkflowWebServiceException"/>
 *      &lt;/operation>
 *      &lt;operation name="getDetails">
 *          &lt;input message="tns:getDetails"/>
 *          &lt;output message="tns:getDetailsResponse"/>
 *          &lt;fault message="tns:WorkflowWebServiceException"/>
 *      &lt;/operation>
 *      &lt;operation name="getInfo">
 *          &lt;input message="tns:getInfo"/>
 *          &lt;output message="tns:getInfoResponse"/>
 *          &lt;fault message="tns:WorkflowWebServiceException"/>
 *      &lt;/operation>
 *      &lt;operation name="delete">
 *          &lt;input message="tns:delete"/>
 *          &lt;output message="tns:deleteResponse"/>
 *          &lt;fault message="tns:WorkflowWebServiceException"/>
 *      &lt;/operation>
 * 
 *      &lt;operation name="abort">
 *          &lt;input message="tns:abort"/>
 *          &lt;output message="tns:abortResponse"/>
 *          &lt;fault message="tns:WorkflowWebServiceException"/>
 *      &lt;/operation>
 *      &lt;operation name="stop">
 *          &lt;input message="tns:stop"/>
 *          &lt;output message="tns:stopResponse"/>
 *          &lt;fault message="tns:WorkflowWebServiceException"/>
 *      &lt;/operation>
 *      &lt;operation name="start">
 *          &lt;input message="tns:start"/>
 *          &lt;output message="tns:startResponse"/>
 *          &lt;fault message="tns:WorkflowWebServiceException"/>
 *      &lt;/operation>
 *      &lt;operation name="perform">
 *          &lt;input message="tns:perform"/>
 *          &lt;output message="tns:performResponse"/>
 *          &lt;fault message="tns:WorkflowWebServiceException"/>
 *      &lt;/operation>
 *      &lt;operation name="performById">
 *          &lt;input message="tns:performById"/>
 *          &lt;output message="tns:performByIdResponse"/>
 *          &lt;fault message="tns:WorkflowWebServiceException"/>
 *      &lt;/operation>
 *      &lt;operation name="setDataObjects">
 *          &lt;input message="tns:setDataObjects"/>
 *          &lt;output message="tns:setDataObjectsResponse"/>
 *          &lt;fault message="tns:WorkflowWebServiceException"/>
 *      &lt;/operation>
 *      &lt;operation name="setDataObjectsList">
 *          &lt;input message="tns:setDataObjectsList"/>
 *          &lt;output message="tns:setDataObjectsListResponse"/>
 *          &lt;fault message="tns:WorkflowWebServiceException"/>
 *      &lt;/operation>
 *      &lt;operation name="createDataObjects">
 *          &lt;input message="tns:createDataObjects"/>
 *          &lt;output message="tns:createDataObjectsResponse"/>
 *          &lt;fault message="tns:WorkflowWebServiceException"/>
 *      &lt;/operation>
 *   &lt;operation name="setTaskAttributes">
 *      &lt;input message="tns:setTaskAttributes"/>
 *      &lt;output message="tns:setTaskAttributesResponse"/>
 *      &lt;fault message="tns:WorkflowWebServiceException"/>
 *   &lt;/operation>
 *   &lt;operation name="setDataObjectAttributes">
 *      &lt;input message="tns:setDataObjectAttributes"/>
 *      &lt;output message="tns:setDataObjectAttributesResponse"/>
 *      &lt;fault message="tns:WorkflowWebServiceException"/>
 *   &lt;/operation>
 *   &lt;operation name="setTransitionAttributes">
 *      &lt;input message="tns:setTransitionAttributes"/>
 *      &lt;output message="tns:setTransitionAttributesResponse"/>
 *      &lt;fault message="tns:WorkflowWebServiceException"/>
 *   &lt;/operation>
 * 
 *   &lt;operation name="claim">
 *      &lt;input message="tns:claim"/>
 *      &lt;output message="tns:claimResponse"/>
 *      &lt;fault message="tns:WorkflowWebServiceException"/>
 *   &lt;/operation>
 *   &lt;operation name="release">
 *      &lt;input message="tns:release"/>
 *      &lt;output message="tns:releaseResponse"/>
 *      &lt;fault message="tns:WorkflowWebServiceException"/>
 *   &lt;/operation>
 *   &lt;operation name="delegate">
 *      &lt;input message="tns:delegate"/>
 *      &lt;output message="tns:delegateResponse"/>
 *      &lt;fault message="tns:WorkflowWebServiceException"/>
 *   &lt;/operation>
 *   &lt;operation name="transfer">
 *      &lt;input message="tns:transfer"/>
 *      &lt;output message="tns:transferResponse"/>
 *      &lt;fault message="tns:WorkflowWebServiceException"/>
 *   &lt;/operation>
 *   &lt;operation name="nominate">
 *      &lt;input message="tns:nominate"/>
 *      &lt;output message="tns:nominateResponse"/>
 *      &lt;fault message="tns:WorkflowWebServiceException"/>
 *   &lt;/operation>
 *   &lt;operation name="addComment">
 *       &lt;input message="tns:addComment"/>
 *       &lt;output message="tns:addCommentResponse"/>
 *       &lt;fault message="tns:WorkflowWebServiceException"/>
 *   &lt;/operation>
 *   &lt;operation name="addReply">
 *       &lt;input message="tns:addReply"/>
 *       &lt;output message="tns:addReplyResponse"/>
 *       &lt;fault message="tns:WorkflowWebServiceException"/>
 *   &lt;/operation>
 *    &lt;operation name="retireComment">
 *        &lt;input message="tns:retireComment"/>
 *        &lt;output message="tns:retireCommentResponse"/>
 *        &lt;fault message="tns:WorkflowWebServiceException"/>
 *    &lt;/operation>
 *    &lt;operation name="getComments">
 *        &lt;input message="tns:getComments"/>
 *        &lt;output message="tns:getCommentsResponse"/>
 *        &lt;fault message="tns:WorkflowWebServiceException"/>
 *    &lt;/operation>
 *    &lt;operation name="getComment">
 *        &lt;input message="tns:getComment"/>
 *        &lt;output message="tns:getCommentResponse"/>
 *        &lt;fault message="tns:WorkflowWebServiceException"/>
 *    &lt;/operation>
 * &lt;/portType>
 * </pre>
 *
 */
public interface WorkflowTaskServiceInterface {

    /**
	 * <p>Start a task.</p>
     * @param taskId - Task identifier.
     * @param taskData - Task's data requiring update(s).
	 */
	public void start(
		final String taskId,
		final List<TaskData> taskData
	) throws WorkflowWebServiceExceptionHolder;
    
    /**
     * <p>Stop a task.</p>
     * @param taskId - Task identifier.
     */
    public void stop(
        final String taskId
    ) throws WorkflowWebServiceExceptionHolder;
    
    /**
     * <p>Abort a task.</p>
     * @param taskId - Task identifier.
     */
    public void abort(
        final String taskId
    ) throws WorkflowWebServiceExceptionHolder;
    
    /**
     * <p>Delete a task.</p>
     * @param taskId - Task identifier.
     */
    public void delete(
        final String taskId
    ) throws WorkflowWebServiceExceptionHolder;
    
    /**
     * <p>Retieve task's details.</p>
     * @param taskId - Task identifier.
     */
    public Task getDetails(
        final String taskId
    ) throws WorkflowWebServiceExceptionHolder;

    /**
     * <p>Retieve task's information.</p>
     * @param taskId - Task identifier.
     */
    public TaskInfo getInfo(
        final String taskId
    ) throws WorkflowWebServiceExceptionHolder;
    
    /**
     * <p>Retrieve role assignment status.</p>
     * <p>{returnParamType: Boolean} True if the specified role is assigned, otherwise False.</p>
     * @param taskId - Task identifier.
     * @param role - Participant role (see WorkflowRole enumeration).
     */
    public boolean isRoleAssigned(
        final String taskId,
        final WorkflowRole role
    ) throws WorkflowWebServiceExceptionHolder;
    
    /**
     * <p>Adds the specified participants to the task.</p>
     * @param taskId - Task identifier.
     * @param participants - One or more participant entities/groups.
     */
    public void addParticipants(
        final String taskId,
        final List<Participant> participants
    ) throws WorkflowWebServiceExceptionHolder;

    /**
     * <p>Set the specified participants on the task.</p>
     * @param taskId - Task identifier.
     * @param participants - One or more participant entities/groups.
     */
    public void setParticipants(
        final String taskId,
        final List<Participant> participants
    ) throws WorkflowWebServiceExceptionHolder;
    
    /**
     * <p>Removes the specified participants from the task.</p>
     * @param taskId - Task identifier.
     * @param participants - One or more participant entities/groups.
     */
    public void removeParticipants(
        final String taskId,
        final List<Participant> participants
    ) throws WorkflowWebServiceExceptionHolder;
    
    /**
     * <p>Perform the user-named action upon the task.</p>
     * @param taskId - Task identifier.
     * @param taskData - Task's data requiring update(s).
     * @param actionName - User given name for specific action to be performed.
     */
    public void perform(
        final String taskId,
        final List<TaskData> taskData,
        final String actionName
    ) throws WorkflowWebServiceExceptionHolder;
    
    /**
     * <p>Perform the identifier-named action upon the task.</p>
     * <p>Domain gateway assigned identifier/handle for specific action to be performed.</p>
     * @param taskId - Task identifier.
     * @param taskData - Task's data requiring update(s),
     * @param actionId - Identifier given to specific action to be performed.
     */
    public void performById(
        final String taskId,
        final List<TaskData> taskData,
        final String actionId
    ) throws WorkflowWebServiceExceptionHolder;
    
    /**
     * <p>Set taskData with taskId.</p>
     * @param taskId - Task identifier.
     * @param taskData - Task's data requiring update(s).
     */
    public void setDataObjects(
        final String taskId,
        final List<TaskData> taskData
    ) throws WorkflowWebServiceExceptionHolder;
    
    /**
     * <p>Set the data objects contained in the specified list in the domain gateway.</p>
     * @param dataObjects - One or more data objects.
     */
    public void setDataObjectsList(
        final List<DataObject> dataObjects
    ) throws WorkflowWebServiceExceptionHolder;

    /**
     * <p>Create the specified data objects in the domain gateway.</p>
     * @param dataObjects - One or more data objects.
     */
    public void createDataObjects(
        final List<DataObject> dataObjects
    ) throws WorkflowWebServiceExceptionHolder;
     
    /**
     * <p>Assign attributes to a task.</p>
     * @param taskId - Task identifier.
     * @param taskAttributes - Task attribute name(s) and value(s).
     */
    public void setTaskAttributes(
        final String taskId,
        final List<Attribute> taskAttributes
    ) throws WorkflowWebServiceExceptionHolder;

    /**
     * <p>Assign attributes to a data object.</p>
     * @param dataObjectId - Data object identifier.
     * @param dataObjectAttributes - Data object attribute name(s) and value(s).
     */
    public void setDataObjectAttributes(
        final String dataObjectId,
        final List<Attribute> dataObjectAttributes
    ) throws WorkflowWebServiceExceptionHolder;
    
    /**
     * <p>Assign attributes to a transition.</p>
     * @param transitionId - Transition identifier.
     * @param transitionAttributes - Transition attribute name(s) and value(s)
     */
    public void setTransitionAttributes(
        final String transitionId,
        final List<Attribute> transitionAttributes
    ) throws WorkflowWebServiceExceptionHolder;
    
    /**
     * <p>Claim the specified task as the ActualOwner.</p>
     * <p>Only one user is assigned as the ActualOwner.</p>
     * @param taskId - Task identifier.
     */
    public void claim(
        final String taskId
    ) throws WorkflowWebServiceExceptionHolder;  
    
    /**
     * <p>Release the specified task as the ActualOwner.</p>
     * <p>Only one user is assigned as the ActualOwner.</p>
     * @param taskId - Task identifier.
     */
    public void release(
        final String taskId
    ) throws WorkflowWebServiceExceptionHolder;
    
    /**
     * <p>Delegate the specified task from the ActualOwner to another user.</p>
     * <p>Only one user is assigned as the ActualOwner.</p>
     * @param taskId - Task identifier.
     * @param toUser - Participant entity receiving the delegation.
     * @param delegationAction - Delegation action - who causes the delegation.
     */
    public void delegate(
        final String taskId,
        final Participant toUser,
        final DelegationAction delegationAction
    ) throws WorkflowWebServiceExceptionHolder;
    
    /**
     * <p>Transfer the specified task from the ActualOwner to another user.</p>
     * <p>Only one user is assigned as the ActualOwner.</p>
     * @param taskId - Task identifier.
     * @param toUser - Participant entity receiving the transfer.
     * @param transferAction - Transfer action.
     */
     public void transfer(
        final String taskId,
        final Participant toUser,
        final TransferAction transferAction
    ) throws WorkflowWebServiceExceptionHolder;
    
    /**
     * <p>Nominate a user as the ActualOwner. This allows an ExcludedOwner or Administrator to
     * claim the task allocated to a group.</p>
     * @param taskId - Task identifier.
     * @param nominee - Nominee participant entity.
     */
    public void nominate(
        final String taskId,
        final Participant nominee
    ) throws WorkflowWebServiceExceptionHolder;

    /**
     * <p>Adds a new comment to the named task.</p>
     * <p>The return value identifies the resulting comment.</p>
     * <p>{returnParamName: CommentId} - Long value representing the newly created comment.</p>
     * @param taskId - Task identifier.
     * @param commentText - New comment text.
     * @param commentAttachments - Reference(s) to (extrinsic) data resource(s) to be attached to comment.
     */
    public long addComment(
        final String taskId,
        final String commentText,
        final String timePeriod,
        final List<AttachmentBase> commentAttachments
    ) throws WorkflowWebServiceExceptionHolder;

    
    /**
     * <p>Adds a new reply to the named comment and task.</p>
     * <p>The return value identifies the resulting comment.</p>
     * <p>{returnParamName: CommentId} - Long value representing the newly created comment reply.</p>
     * @param parentCommentId - Parent Comment identifier.
     * @param commentText - New comment text.
     * @param timePeriod - Time value (e.g., "18:00:00" for hours only, or "P1Y2M10DT2H30M30S" which is a full ISO 8601 date-time 
     * value). Class TaskService provides a method for creating a "time period" value (a Calendar object followed by unit-specific 
     * values) that can be returned and used to populate this parameter.
     * @param commentAttachments - Reference(s) to (extrinsic) data resource(s) to be attached to comment.
     */
    public long addReply(
        final long parentCommentId,
        final String commentText,
        final String timePeriod,
        final List<AttachmentBase> commentAttachments
    ) throws WorkflowWebServiceExceptionHolder;

    /**
     * <p>Flag a comment (and any children) as "no longer in use".</p>
     * @param commentId - Identifies a specific comment or comment reply.
     */
    public void retireComment(
        final long commentId
    ) throws WorkflowWebServiceExceptionHolder;
    
    /**
     * <p>Get all comments associated with a particular task step.</p>
     * @param taskId - Task identifier.
     */
    public List<Comment> getComments(
        final String taskId
    ) throws WorkflowWebServiceExceptionHolder;

    /**
     * <p>Get a specific comment's data (not replies or attachments).</p>
     * @param commentId - Identifies a specific comment or comment reply.
     */
    public Comment getComment(
        final long commentId
    ) throws WorkflowWebServiceExceptionHolder;
    
    /**
     * <p>Determines if participant assigned to a task.</p>
     * <p>{returnParamType: Boolean} True if assigned, otherwise False.</p>
     * @param taskId - Task identifier.
     * @param participant - Participant entity/group in question.
     */
    public boolean isParticipantAssigned(
        final String taskId,
        final Participant participant
    ) throws WorkflowWebServiceExceptionHolder;

}
