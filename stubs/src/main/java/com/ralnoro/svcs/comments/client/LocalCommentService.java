// Stand-in for the maker's comments service: keeps the comments in this process.
package com.ralnoro.svcs.comments.client;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicLong;

public class LocalCommentService implements CommentServiceInterface
{
   private final Map<Long, Comment> comments = new ConcurrentSkipListMap<Long, Comment>();
   private final AtomicLong ids = new AtomicLong();

   @Override
   public long create(Comment comment)
   {
      long id = ids.incrementAndGet();
      comment.setId(id);
      if (comment.getCreatedOn() == null) {
         comment.setCreatedOn(new Date());
      }
      comments.put(id, comment);
      return id;
   }

   @Override
   public long addReply(long commentId, Comment reply)
   {
      Comment parent = comments.get(commentId);
      if (parent == null) {
         throw new IllegalArgumentException("No comment with id " + commentId);
      }
      reply.setParentId(commentId);
      if (reply.getObjectId() == null) {
         reply.setObjectId(parent.getObjectId());
         reply.setElementId(parent.getElementId());
         reply.setObjectType(parent.getObjectType());
      }
      return create(reply);
   }

   @Override
   public Comment getById(long commentId)
   {
      return comments.get(commentId);
   }

   @Override
   public void retire(long commentId)
   {
      Comment comment = comments.get(commentId);
      if (comment != null) {
         comment.setRetiredOn(new Date());
      }
   }

   @Override
   public List<Comment> find(long objectType, String objectId)
   {
      return find(objectType, objectId, null, false);
   }

   @Override
   public List<Comment> find(long objectType, String objectId, String elementId)
   {
      return find(objectType, objectId, elementId, true);
   }

   private List<Comment> find(long objectType, String objectId, String elementId, boolean matchElement)
   {
      List<Comment> found = new ArrayList<Comment>();
      for (Comment comment : comments.values()) {
         if (comment.getRetiredOn() == null && comment.getObjectType() == objectType
               && Objects.equals(comment.getObjectId(), objectId)
               && (!matchElement || Objects.equals(comment.getElementId(), elementId))) {
            found.add(comment);
         }
      }
      return found;
   }
}
