// Stand-in for the maker's content relationship services: an error of the relationship services.
package com.ralnoro.svcs.content.relationship.client;

import com.ralnoro.svcs.content.framework.client.ContentException;

public class RelationshipException extends ContentException
{
   private static final long serialVersionUID = 1L;

   public RelationshipException(String message)
   {
      super(message);
   }

   public RelationshipException(String message, Throwable cause)
   {
      super(message, cause);
   }
}
