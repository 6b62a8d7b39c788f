/*
 * Attaches comments held by a separate comment service to workflow tasks and reads them back. A
 * task id without a dot is treated as old format and resolved through ProcessDAO to its root
 * process id. A dotted id such as "P3.E5" splits into object id P3 and element id E5. Every
 * comment written gets the author, those ids, object type 9 and a subject tag naming the task,
 * which getComments and getTaskId use to find and reverse the mapping.
 */
package com.ralnoro.workflow.engine.services.comment.impl;

import com.ralnoro.svcs.comments.client.Comment;
import com.ralnoro.svcs.comments.client.CommentServiceInterface;
import com.ralnoro.workflow.engine.persistence.dao.ProcessDAO;
import com.ralnoro.workflow.engine.services.AbstractServiceImpl;
import com.ralnoro.workflow.engine.services.ServiceRequestException;
import com.ralnoro.workflow.engine.services.comment.CommentService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class CommentServiceBean extends AbstractServiceImpl implements CommentService {

	@Autowired
	private CommentServiceInterface commentService;
	
	@Autowired
	private ProcessDAO processDAO;

	@Autowired
	public void setProcessDAO(ProcessDAO processDAO) {
		this.processDAO = processDAO;
	}

	@Autowired
	public void setCommentService(CommentServiceInterface commentService) {
		this.commentService = commentService;
	}

	public String getName() {
		return "CommentService";
	}
	
	@Override
	public long addComment(String taskId, String user, Comment comment) {
		return commentService.create(updateWorkflowInfo(comment, taskId, user));
	}

	@Override
	public void retireComment(long commentId) {
		commentService.retire(commentId);		
	}

	@Override
    public List<Comment> getComments(String taskId) {
        // Old-format comments carry no element id, so all comments on the root object are fetched
        // and kept only when the subject ends with the task tag; for task T7 under root R1 the tag
        // is " [R1.T7]".
        if (isOldFormat(taskId)) {
            String rootTaskId = getObjectId(taskId);
            String wfSubject = " ["+rootTaskId+"."+taskId+"]";
            Iterator<Comment> it = commentService.find(9L, rootTaskId).iterator();
            List<Comment> comments = new ArrayList<Comment>();
            while(it.hasNext()) {
                Comment c = it.next();
                if (c.getSubject().endsWith(wfSubject)) {
                    comments.add(c);
                }
                
            }
            return comments;
        } else { 
            // Dotted ids are queried directly by object and element, so "P3.E5" looks up P3 and
            // E5.
            return commentService.find(9L, getObjectId(taskId), getElementId(taskId));
        }
    }

	@Override
	public long addReply(long commentId, String taskId, String user, Comment comment) {		
		return commentService.addReply(commentId, updateWorkflowInfo(comment, taskId, user));
	}

	/**
	 * Mutates and returns the given comment, whose subject must be non-null. The tag is appended
	 * only when the subject does not already end with it, so an already tagged comment keeps its
	 * subject unchanged.
	 */
	private Comment updateWorkflowInfo(Comment comment, String taskId, String user) {
		comment.setAuthor(user);
		comment.setObjectId(getObjectId(taskId));
		comment.setElementId(getElementId(taskId));
		comment.setObjectType(9L);
		
		String subject = comment.getSubject();		
		String taskRef = null;
		if(isOldFormat(taskId))
		{
			// Uses the root id already set on the comment above, giving " [R1.T7]"; dotted ids
			// give " [P3.E5]".
			taskRef = " ["+comment.getObjectId()+"."+taskId+"]";	
		}
		else
		{
			taskRef = " ["+taskId+"]";
		}
		if (!subject.endsWith(taskRef)) {
			comment.setSubject(subject + taskRef);
		}
		return comment;
	}
	
	private String getObjectId(String taskId)
	{
		if(isOldFormat(taskId))
		{
			return getRootTaskId(taskId);	
		}
		else
		{
			// Only the first two dot-separated parts are used, so "P3.E5.X" yields P3 here and E5
			// as element id.
			return taskId.split("\\.")[0];
		}
	}

	private String getElementId(String taskId)
	{
		if(isOldFormat(taskId))
		{
			return null;
		}
		else
		{
			return taskId.split("\\.")[1];
		}
	}

	private String getRootTaskId(String taskId)
	{
		// An unknown task id stops the request with code 420; otherwise the id of the process
		// named by its root process id is returned.
		com.ralnoro.workflow.engine.mediation.Process process = processDAO.findById(taskId);
		if (null==process) throw new ServiceRequestException(420, "Not Found");
		com.ralnoro.workflow.engine.mediation.Process rootProcess = processDAO.findById(process.getRootProcessId());
		return rootProcess.getId();
	}

	private boolean isOldFormat(String taskId)
	{
		return (taskId.indexOf('.') < 0);
	}
	

	@Override
	public Comment getComment(long commentId) {
		return commentService.getById(commentId);
	}

	@Override
	public String getTaskId(Comment comment) {
		// With an element id the result is "objectId.elementId"; otherwise the task id is parsed
		// from the last bracketed text in the subject.
		String taskId = comment.getElementId();
		if (null == taskId) {
			String subject = comment.getSubject();
			int m = subject.lastIndexOf('[');
			int n = subject.lastIndexOf(']');
			// Old-format comments carry the task reference in brackets at the end of the subject
			taskId = subject.substring(m+1, n);
			// A tag like "R1.T7" keeps only T7, the part after the first dot.
			if (taskId.contains(".")) {
				taskId = taskId.split("\\.")[1];
			}
		} else {
			taskId = comment.getObjectId() + "." + taskId;
		}
		return taskId;		
	}

}
