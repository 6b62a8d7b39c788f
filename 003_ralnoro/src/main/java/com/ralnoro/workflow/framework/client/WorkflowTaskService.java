package com.ralnoro.workflow.framework.client;

import com.ralnoro.svcs.comments.client.Comment;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Works on tasks: start, stop, perform, claim and release, participants, delegation and transfer,
 * data objects, attributes and comments.
 */
public interface WorkflowTaskService {

	/**
	 * The steps of a delegation: the delegator requests, the delegatee accepts or declines, the
	 * delegator acknowledges a decline and accepts or rejects the delegatee's work.
	 */
	public enum DelegateAction {
		REQUEST, ACCEPT, DECLINE, ACKNOWLEDGE, REVIEW_ACCEPT, REVIEW_REJECT
	}

	/**
	 * The steps of a transfer: the transferor requests, the transferee accepts or declines, the
	 * transferor acknowledges a decline.
	 */
	public enum TransferAction {
		/**
		 * Unlike delegation there is no review step; a transfer ends with ACCEPT or with an
		 * acknowledged DECLINE.
		 */
		REQUEST, ACCEPT, DECLINE, ACKNOWLEDGE
	}

	/**
	 * Takes an instance made by createWorkflow, which does not start it; startWorkflow creates and
	 * starts in one call.
	 */
	void start(String instanceId, TaskDataMap taskData) throws WorkflowServiceException;

	void stop(String instanceId) throws WorkflowServiceException;

	void abort(String instanceId) throws WorkflowServiceException;

	/**
	 * Deletes a workflow instance; a definition is marked deleted.
	 */
	void delete(String taskId) throws WorkflowServiceException;

	/**
	 * getDetails returns the full Task; getInfo returns only the TaskInfo summary.
	 */
	Task getDetails(String taskId) throws WorkflowServiceException;

	TaskInfo getInfo(String taskId) throws WorkflowServiceException;

	boolean isParticipantAssigned(String taskId, Participant participant) throws WorkflowServiceException;

	boolean isRoleAssigned(String taskId, Participant.WorkflowRole role) throws WorkflowServiceException;

	/**
	 * Participants come as a Set, so a repeated name, type and role combination is sent once.
	 */
	void addParticipants(String taskId, Set<Participant> participants) throws WorkflowServiceException;

	void setParticipants(String taskId, Set<Participant> participants) throws WorkflowServiceException;

	void removeParticipants(String taskId, Set<Participant> participants) throws WorkflowServiceException;

	/**
	 * Sets the data objects and ends the task with the transition, or stops it if none.
	 */
	void perform(String taskId, TaskDataMap taskData, Transition transition) throws WorkflowServiceException;

	/**
	 * @param transitionPath the path of the transition relative to the root task
	 */
	void perform(String taskId, TaskDataMap taskData, String transitionPath) throws WorkflowServiceException;

	void setTaskAttributes(String taskId, Map<String, String> attributes) throws WorkflowServiceException;

	void setDataObjectAttributes(String dataObjectId, Map<String, String> attributes)
			throws WorkflowServiceException;

	void setTransitionAttributes(String transitionId, Map<String, String> attributes)
			throws WorkflowServiceException;

	/**
	 * The TaskDataMap form addresses data objects by label path relative to the root task; the Set
	 * form uses DataObject values themselves.
	 */
	void setDataObjects(String instanceId, TaskDataMap dataMap) throws WorkflowServiceException;

	void setDataObjects(Set<DataObject> dataObjects) throws WorkflowServiceException;

	void createDataObjects(String taskId, Set<DataObject> dataObjects) throws WorkflowServiceException;

	void createDataObjects(Set<DataObject> dataObjects) throws WorkflowServiceException;

	void claim(String taskId) throws WorkflowServiceException;

	void release(String taskId) throws WorkflowServiceException;

	void delegate(String taskId, Participant targetParticipant, DelegateAction action)
			throws WorkflowServiceException;

	void transfer(String taskId, Participant targetParticipant, TransferAction action)
			throws WorkflowServiceException;

	void nominate(String taskId, Participant participant) throws WorkflowServiceException;

	/**
	 * @return the id of the new comment
	 */
	long addComment(String taskId, Comment comment) throws WorkflowServiceException;

	/**
	 * @return the id of the new reply
	 */
	long addReply(long commentId, Comment reply) throws WorkflowServiceException;

	void retireComment(long commentId) throws WorkflowServiceException;

	List<Comment> getComments(String taskId) throws WorkflowServiceException;

	Comment getComment(long commentId) throws WorkflowServiceException;
}
