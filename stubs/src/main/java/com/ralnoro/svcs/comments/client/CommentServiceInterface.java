// Stand-in for the maker's comments service: comments and replies on objects, found by object type and id.
package com.ralnoro.svcs.comments.client;

import java.util.List;

public interface CommentServiceInterface
{
   /** @return the id of the new comment */
   long create(Comment comment);

   /** @return the id of the new reply */
   long addReply(long commentId, Comment reply);

   Comment getById(long commentId);

   /** Marks the comment retired; retired comments are no longer found. */
   void retire(long commentId);

   List<Comment> find(long objectType, String objectId);

   List<Comment> find(long objectType, String objectId, String elementId);
}
