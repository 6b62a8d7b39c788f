// Stand-in for the maker's content services: an error of the content repository.
package com.ralnoro.svcs.content.framework.client;

public class ValidationException extends ContentException
{
   private static final long serialVersionUID = 1L;

   public ValidationException(String message)
   {
      super(message);
   }

   public ValidationException(Throwable cause)
   {
      super(cause);
   }

   public ValidationException(String message, Throwable cause)
   {
      super(message, cause);
   }
}
