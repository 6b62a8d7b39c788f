/*
 * Adapts a web-service task interface onto a framework-level WorkflowTaskService, which it holds
 * as a delegate set through setWorkflowTaskService. Each operation converts its incoming ws.client
 * types with convert* helpers inherited from WorkflowServiceCommon, calls the delegate, and
 * converts any result back. Every operation wraps its work in a try block and hands any Exception,
 * including the ones it throws itself, to handleWorkflowWebServiceException with this class's
 * logger. If that handler returns normally, the method returns the value it started with: null,
 * false, 0 or an empty list.
 */
package com.ralnoro.workflow.framework.ws.impl;

import com.ralnoro.svcs.attachments.client.Attachment;
import com.ralnoro.svcs.dav.client.ContentDTO;
import com.ralnoro.workflow.framework.client.WorkflowServiceException;
import com.ralnoro.workflow.framework.client.impl.TransitionObject;
import com.ralnoro.workflow.framework.ws.client.AttachmentBase;
import com.ralnoro.workflow.framework.ws.client.Attribute;
import com.ralnoro.workflow.framework.ws.client.DataObject;
import com.ralnoro.workflow.framework.ws.client.DelegationAction;
import com.ralnoro.workflow.framework.ws.client.Participant;
import com.ralnoro.workflow.framework.ws.client.Task;
import com.ralnoro.workflow.framework.ws.client.TaskData;
import com.ralnoro.workflow.framework.ws.client.TaskInfo;
import com.ralnoro.workflow.framework.ws.client.TransferAction;
import com.ralnoro.workflow.framework.ws.client.WorkflowRole;
import com.ralnoro.workflow.framework.ws.client.WorkflowTaskServiceInterface;
import com.ralnoro.workflow.framework.ws.client.WorkflowWebServiceExceptionHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Relies on WorkflowServiceCommon for every convert* helper and for the shared exception handler,
 * so changes to those helpers affect all operations here.
 */
public class WorkflowTaskService extends WorkflowServiceCommon implements WorkflowTaskServiceInterface {

	/**
	 * Framework-side service that receives every call. It stays null until the setter runs, so the
	 * setter must be called before any operation; otherwise each call fails inside its try block
	 * and goes to the exception handler.
	 */
	private com.ralnoro.workflow.framework.client.WorkflowTaskService workflowTaskService;
	/**
	 * Uses getClass() rather than a class literal, so a subclass logs under its own name.
	 */
	protected Logger logger = Logger.getLogger(getClass());
	
	public void setWorkflowTaskService(com.ralnoro.workflow.framework.client.WorkflowTaskService workflowTaskService) {
		this.workflowTaskService = workflowTaskService;
	}

	@Override
	public void start(String processId, List<TaskData> taskData) throws WorkflowWebServiceExceptionHolder {
		try {
			// Task data is converted to the framework form before the process is started, so a bad
			// payload fails here and goes to the handler.
			workflowTaskService.start(processId, convertTaskData(taskData));
		} catch (Exception e) {
			handleWorkflowWebServiceException(e, logger);
		}
	}

	@Override
	public void stop(String processId) throws WorkflowWebServiceExceptionHolder {
		try {
			workflowTaskService.stop(processId);
		} catch (Exception e) {
			handleWorkflowWebServiceException(e, logger);
		}
	}

	@Override
	public void abort(String processId) throws WorkflowWebServiceExceptionHolder {
		try {
			workflowTaskService.abort(processId);
		} catch (Exception e) {
			handleWorkflowWebServiceException(e, logger);
		}
	}
	
	@Override
	public void delete(String processId) throws WorkflowWebServiceExceptionHolder {
		try {
			workflowTaskService.delete(processId);
		} catch (Exception e) {
			handleWorkflowWebServiceException(e, logger);
		}
	}

	@Override
	public Task getDetails(String taskId) throws WorkflowWebServiceExceptionHolder {

		// Stays null if the lookup or conversion fails and the handler returns without throwing.
		Task task = null;
		try {
			
			com.ralnoro.workflow.framework.client.Task t = workflowTaskService.getDetails(taskId);
			
			// A missing task is turned into a WorkflowServiceException with code 420. It is thrown
			// inside the try block, so it reaches the client through the same handler as any other
			// failure.
			if ( null == t) {
				throw new WorkflowServiceException(420, "Task was not found.");
			}
			
			task = convertTask(t);

		} catch (Exception e) {
			handleWorkflowWebServiceException(e, logger);
		}
		
		return task;
	}

	@Override
	public TaskInfo getInfo(String taskId) throws WorkflowWebServiceExceptionHolder {

		TaskInfo task = null;
		try {
			
			com.ralnoro.workflow.framework.client.TaskInfo t = workflowTaskService.getInfo(taskId);
			
			// Same not-found rule as getDetails: a null from the delegate becomes code 420.
			if ( null == t) {
				throw new WorkflowServiceException(420, "Task was not found.");
			}
			
			task = convertTaskInfo(t);

		} catch (Exception e) {
			handleWorkflowWebServiceException(e, logger);
		}
		
		return task;
	}

	@Override
	public boolean isParticipantAssigned(String taskId, Participant participant) throws WorkflowWebServiceExceptionHolder {
		// Reported as false whenever the lookup fails and the handler returns.
		boolean isAssigned = false;
		
		try {
			isAssigned = workflowTaskService.isParticipantAssigned(taskId, convertParticipant(participant));
		} catch (Exception e) {
			handleWorkflowWebServiceException(e, logger);
		}
		
		return isAssigned;
	}

	@Override
	public boolean isRoleAssigned(String taskId, WorkflowRole workflowRole) throws WorkflowWebServiceExceptionHolder {
		
		boolean isAssigned = false;
		
		try {
			isAssigned = workflowTaskService.isRoleAssigned(taskId, convertWorkflowRole(workflowRole));
		} catch (Exception e) {
			handleWorkflowWebServiceException(e, logger);
		}
		
		return isAssigned;
	}

	@Override
	public void addParticipants(String taskId, List<Participant> participants) throws WorkflowWebServiceExceptionHolder {
			
		try {
			workflowTaskService.addParticipants(taskId, convertParticipants(participants));
		} catch (Exception e) {
			handleWorkflowWebServiceException(e, logger);
		}			
	}

	@Override
	public void setParticipants(String taskId, List<Participant> participants) throws WorkflowWebServiceExceptionHolder {
		
		try {
			workflowTaskService.setParticipants(taskId, convertParticipants(participants));
		} catch (Exception e) {
			handleWorkflowWebServiceException(e, logger);
		}
	}

	@Override
	public void removeParticipants(String taskId, List<Participant> participants) throws WorkflowWebServiceExceptionHolder {
		
		try {
			workflowTaskService.removeParticipants(taskId, convertParticipants(participants));
		} catch (Exception e) {
			handleWorkflowWebServiceException(e, logger);
		}
	}


	@Override
	public void perform(String taskId, List<TaskData> taskData, String transitionPath) throws WorkflowWebServiceExceptionHolder {
		
		try {
			workflowTaskService.perform(taskId, convertTaskData(taskData), transitionPath);
		} catch (Exception e) {
			handleWorkflowWebServiceException(e, logger);
		}
	}
	
	@Override
	public void performById(String taskId, List<TaskData> taskData, String transitionId) throws WorkflowWebServiceExceptionHolder {
		
		try {
			// Wraps the transition id in a TransitionObject, so the delegate's Transition overload
			// of perform is used rather than the one taking a transition path string.
			com.ralnoro.workflow.framework.client.Transition t = new TransitionObject(transitionId);
			workflowTaskService.perform(taskId, convertTaskData(taskData), t);
		} catch (Exception e) {
			handleWorkflowWebServiceException(e, logger);
		}
	}

	@Override
	public void setTaskAttributes(String objectId, List<Attribute> attributes) throws WorkflowWebServiceExceptionHolder {	
		
		try {
			workflowTaskService.setTaskAttributes(objectId, convertAttributes(attributes));
		} catch (Exception e) {
			handleWorkflowWebServiceException(e, logger);
		}
	}

	@Override
	public void setDataObjectAttributes(String objectId, List<Attribute> attributes) throws WorkflowWebServiceExceptionHolder {
		try {
			workflowTaskService.setDataObjectAttributes(objectId, convertAttributes(attributes));
		} catch (Exception e) {
			handleWorkflowWebServiceException(e, logger);
		}
	}

	@Override
	public void setTransitionAttributes(String objectId, List<Attribute> attributes) throws WorkflowWebServiceExceptionHolder {
		try {
			workflowTaskService.setTransitionAttributes(objectId, convertAttributes(attributes));
		} catch (Exception e) {
			handleWorkflowWebServiceException(e, logger);
		}
		
	}

	@Override
	public void setDataObjects(String taskId, List<TaskData> taskData) throws WorkflowWebServiceExceptionHolder {	
		try {
			workflowTaskService.setDataObjects(taskId, convertTaskData(taskData));
		} catch (Exception e) {
			handleWorkflowWebServiceException(e, logger);
		}
	}

	@Override
	public void setDataObjectsList(List<DataObject> dataObjects) throws WorkflowWebServiceExceptionHolder {
		try {
			// Copying the converted list into a HashSet drops entries that are equal by the
			// framework DataObject's equals and hashCode, and it does not keep list order.
			workflowTaskService.setDataObjects(new HashSet<com.ralnoro.workflow.framework.client.DataObject>(convertDataObjects(dataObjects)));
		} catch (Exception e) {
			handleWorkflowWebServiceException(e, logger);
		}
	}

	@Override
	public void createDataObjects(List<DataObject> dataObjects) throws WorkflowWebServiceExceptionHolder {
		
		try {
			// Same set conversion as setDataObjectsList, so duplicate data objects are created
			// once.
			workflowTaskService.createDataObjects(new HashSet<com.ralnoro.workflow.framework.client.DataObject>(convertDataObjects(dataObjects)));
		} catch (Exception e) {
			handleWorkflowWebServiceException(e, logger);
		}
	}

	@Override
	public long addComment(String taskId, String subject, String text, List<AttachmentBase> attachments) throws WorkflowWebServiceExceptionHolder {
		
		// Returned as 0 when building or saving the comment fails and the handler returns.
		long commentId = 0;
		
		try {
			
			com.ralnoro.svcs.comments.client.Comment c = new com.ralnoro.svcs.comments.client.Comment();
			
			c.setSubject(subject);
			c.setText(text);
			
			// A null attachment list is allowed and produces a comment with no attachments.
			if ( null != attachments ) {

				for ( AttachmentBase attachment : attachments ) {

					// The attachment is built from the client's name and URL, with an empty string
					// and 0 as the two middle constructor arguments.
					Attachment att = new com.ralnoro.svcs.attachments.client.Attachment(attachment.getName(), "", 0, attachment.getURL());
					att.setDescription(attachment.getDescription());
					att.setDocType(attachment.getContentType());
					ContentDTO contentItem = new ContentDTO();
					contentItem.setDocType(att.getDocType());
					contentItem.setContents(attachment.getContent());
					// Splits the URL at its last slash into a storage path and a file name. For
					// example, "docs/a.pdf" gives path "/docs" and file "a.pdf"; "a.pdf" gives
					// path "/" and file "a.pdf"; "/y.txt" gives index 0, an empty path that the
					// next check turns into "/", and file "y.txt".
					int slashIndex = att.getUrl().lastIndexOf('/');
					if ( slashIndex == -1 ) {
						contentItem.setPath("/");
						contentItem.setFileName(att.getUrl());
					} else {
						contentItem.setPath(att.getUrl().substring(0, slashIndex));
						// Forces a leading slash, so "docs" becomes "/docs". A path that already
						// starts with a slash is left unchanged.
						if ( contentItem.getPath().startsWith("/") == false ) {
							contentItem.setPath("/"+contentItem.getPath());
						}
						// A URL ending in a slash, such as "docs/", yields an empty file name.
						contentItem.setFileName(att.getUrl().substring(slashIndex+1));
					}
					// The content item carries the same doc type as the attachment, plus the raw
					// content supplied by the client.
					att.setContentItem(contentItem);
					
					c.addAttachment(att);
				}
			}
			
			// The comment is persisted only after all attachments have been added. A failure in
			// any attachment conversion skips the save entirely.
			commentId = workflowTaskService.addComment(taskId, c);
		
		} catch (Exception e) {
			handleWorkflowWebServiceException(e, logger);
		}
		
		return commentId;
		
	}

	@Override
	public long addReply(long commentId, String subject, String text, List<AttachmentBase> attachments) throws WorkflowWebServiceExceptionHolder {
		
		// Defaults to 0 on a handled failure, like the comment id in addComment.
		long replyId = 0;
		
		try {
			
			com.ralnoro.svcs.comments.client.Comment c = new com.ralnoro.svcs.comments.client.Comment();
			
			c.setSubject(subject);
			c.setText(text);
			
			// Builds attachments exactly as addComment does, including the same last-slash split
			// of the URL into path and file name.
			if ( null != attachments ) {

				for ( AttachmentBase attachment : attachments ) {

					Attachment att = new com.ralnoro.svcs.attachments.client.Attachment(attachment.getName(), "", 0, attachment.getURL());
					att.setDescription(attachment.getDescription());
					att.setDocType(attachment.getContentType());
					ContentDTO contentItem = new ContentDTO();
					contentItem.setDocType(att.getDocType());
					contentItem.setContents(attachment.getContent());
					int slashIndex = att.getUrl().lastIndexOf('/');
					if ( slashIndex == -1 ) {
						contentItem.setPath("/");
						contentItem.setFileName(att.getUrl());
					} else {
						contentItem.setPath(att.getUrl().substring(0, slashIndex));
						if ( contentItem.getPath().startsWith("/") == false ) {
							contentItem.setPath("/"+contentItem.getPath());
						}
						contentItem.setFileName(att.getUrl().substring(slashIndex+1));
					}
					att.setContentItem(contentItem);
					
					c.addAttachment(att);
				}
			}
			
			// The reply is attached to the existing comment id rather than to a task.
			replyId = workflowTaskService.addReply(commentId, c);
		
		} catch (Exception e) {
			handleWorkflowWebServiceException(e, logger);
		}
		
		return replyId;
	}

	@Override
	public List<com.ralnoro.workflow.framework.ws.client.Comment> getComments(String taskId) throws WorkflowWebServiceExceptionHolder {
	
		// Starts as an empty list, so callers get an empty list rather than null when there are no
		// comments or the handler returns.
		List<com.ralnoro.workflow.framework.ws.client.Comment> comments = new ArrayList<com.ralnoro.workflow.framework.ws.client.Comment>();
		
		try {
			
			List<com.ralnoro.svcs.comments.client.Comment> l = workflowTaskService.getComments(taskId);
			
			// A null result from the delegate is treated as no comments.
			if ( null != l ) {
				for ( com.ralnoro.svcs.comments.client.Comment c : l ) {
					comments.add(convertComment(c));
				}
			}
			
		} catch (Exception e) {
			handleWorkflowWebServiceException(e, logger);
		}
		
		return comments;
	}

	@Override
	public com.ralnoro.workflow.framework.ws.client.Comment getComment(long id) throws WorkflowWebServiceExceptionHolder {
		
		// Stays null if the lookup or conversion fails and the handler returns.
		com.ralnoro.workflow.framework.ws.client.Comment c = null;
		
		try {		
			
			com.ralnoro.svcs.comments.client.Comment comment = workflowTaskService.getComment(id);
			c = convertComment(comment);
			
		} catch (Exception e) {
			handleWorkflowWebServiceException(e, logger);
		}
		
		return c;

	}

	@Override
	public void retireComment(long id) throws WorkflowWebServiceExceptionHolder {

		try {		
			workflowTaskService.retireComment(id);
		} catch (Exception e) {
			handleWorkflowWebServiceException(e, logger);
		}
	}

	@Override
	public void claim(String taskId) throws WorkflowWebServiceExceptionHolder {
		
		try {		
			workflowTaskService.claim(taskId);
		} catch (Exception e) {
			handleWorkflowWebServiceException(e, logger);
		}
	}
	
	@Override
	public void release(String taskId) throws WorkflowWebServiceExceptionHolder {
		
		try {		
			workflowTaskService.release(taskId);
		} catch (Exception e) {
			handleWorkflowWebServiceException(e, logger);
		}
	}

	@Override
	public void transfer(String taskId, Participant participant, TransferAction transferAction) throws WorkflowWebServiceExceptionHolder {
		
		try {	
			// A REQUEST transfer must name a participant and fails with code 404 without one.
			// Other transfer actions accept a null participant.
			if ( null == participant && TransferAction.REQUEST.equals(transferAction) ) {
				throw new WorkflowServiceException(404, "Participant is required when requesting a transfer.");
			}
			com.ralnoro.workflow.framework.client.Participant p = null;
			
			if ( null != participant ) {
				p = convertParticipant(participant);
			} else {
				// When no participant is given, a placeholder USER participant named "dummy" is
				// passed, so the delegate never receives null for an action that does not need a
				// target.
				p = new com.ralnoro.workflow.framework.client.Participant("dummy", com.ralnoro.workflow.framework.client.Participant.ParticipantType.USER, null);
			}
			
			// The transfer action is converted with the inherited helper before the delegate is
			// called.
			workflowTaskService.transfer(taskId, p, convertTransferAction(transferAction));
		} catch (Exception e) {
			handleWorkflowWebServiceException(e, logger);
		}
	}
	
	@Override
	public void nominate(String taskId, Participant participant) throws WorkflowWebServiceExceptionHolder {
		
		try {	
			// Unlike transfer and delegate, nomination always requires a participant, whatever the
			// situation.
			if ( null == participant ) {
				throw new WorkflowServiceException(404, "Participant is required.");
			}
			com.ralnoro.workflow.framework.client.Participant p = convertParticipant(participant);
			
			workflowTaskService.nominate(taskId, p);
		} catch (Exception e) {
			handleWorkflowWebServiceException(e, logger);
		}
	}

	@Override
	public void delegate(String taskId, Participant participant, DelegationAction delegationAction) throws WorkflowWebServiceExceptionHolder {
		
		try {	
			// Same rule as transfer: only a REQUEST delegation requires a participant, and code
			// 404 is raised when it is missing.
			if ( null == participant && DelegationAction.REQUEST.equals(delegationAction) ) {
				throw new WorkflowServiceException(404, "Participant is required when requesting a delegate.");
			}
			com.ralnoro.workflow.framework.client.Participant p = null;
			
			if ( null != participant ) {
				p = convertParticipant(participant);
			} else {
				// Placeholder participant for delegation actions that need no target, as in
				// transfer.
				p = new com.ralnoro.workflow.framework.client.Participant("dummy", com.ralnoro.workflow.framework.client.Participant.ParticipantType.USER, null);
			}
			
			// The delegation action is converted by convertDelegateAction before the delegate
			// call.
			workflowTaskService.delegate(taskId, p, convertDelegateAction(delegationAction));
		} catch (Exception e) {
			handleWorkflowWebServiceException(e, logger);
		}
	}
}
