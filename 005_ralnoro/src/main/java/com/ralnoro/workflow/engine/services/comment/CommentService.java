package com.ralnoro.workflow.engine.services.comment;

import com.ralnoro.svcs.comments.client.Comment;

import java.util.List;

/**
 * The comments of a task, kept by the comments service under the task's root.
 */
public interface CommentService {

	/**
	 * Returns the new comment's numeric id; task ids stay strings.
	 */
	long addComment(String taskId, String user, Comment comment);

	void retireComment(long commentId);

	List<Comment> getComments(String taskId);

	/**
	 * The reply names both its parent comment and the task.
	 */
	long addReply(long commentId, String taskId, String user, Comment comment);

	Comment getComment(long commentId);

	/**
	 * @return the id of the task that the comment belongs to
	 */
	String getTaskId(Comment comment);
}
