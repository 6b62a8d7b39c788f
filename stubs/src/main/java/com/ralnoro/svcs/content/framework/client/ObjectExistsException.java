// Stand-in for the maker's content services: an error of the content repository.
package com.ralnoro.svcs.content.framework.client;

public class ObjectExistsException extends ContentException
{
   private static final long serialVersionUID = 1L;

   public ObjectExistsException(String message)
   {
      super(message);
   }

   public ObjectExistsException(Throwable cause)
   {
      super(cause);
   }

   public ObjectExistsException(String message, Throwable cause)
   {
      super(message, cause);
   }
}
