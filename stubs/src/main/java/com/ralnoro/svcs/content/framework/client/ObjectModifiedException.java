// Stand-in for the maker's content services: an error of the content repository.
package com.ralnoro.svcs.content.framework.client;

public class ObjectModifiedException extends ContentException
{
   private static final long serialVersionUID = 1L;

   public ObjectModifiedException(String message)
   {
      super(message);
   }

   public ObjectModifiedException(Throwable cause)
   {
      super(cause);
   }

   public ObjectModifiedException(String message, Throwable cause)
   {
      super(message, cause);
   }
}
