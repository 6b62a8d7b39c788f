// Stand-in for the maker's content services: an error of the content repository.
package com.ralnoro.svcs.content.framework.client;

public class ObjectNotFoundException extends ContentException
{
   private static final long serialVersionUID = 1L;

   public ObjectNotFoundException(String message)
   {
      super(message);
   }

   public ObjectNotFoundException(Throwable cause)
   {
      super(cause);
   }

   public ObjectNotFoundException(String message, Throwable cause)
   {
      super(message, cause);
   }
}
