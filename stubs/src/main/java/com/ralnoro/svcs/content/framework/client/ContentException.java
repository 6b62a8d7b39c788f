// Stand-in for the maker's content services: an error of the content repository.
package com.ralnoro.svcs.content.framework.client;

public class ContentException extends Exception
{
   private static final long serialVersionUID = 1L;

   public ContentException(String message)
   {
      super(message);
   }

   public ContentException(Throwable cause)
   {
      super(cause);
   }

   public ContentException(String message, Throwable cause)
   {
      super(message, cause);
   }
}
