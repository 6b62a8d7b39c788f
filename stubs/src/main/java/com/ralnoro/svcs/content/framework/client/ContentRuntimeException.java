// Stand-in for the maker's content services: an unchecked error of the content repository.
package com.ralnoro.svcs.content.framework.client;

public class ContentRuntimeException extends RuntimeException
{
   private static final long serialVersionUID = 1L;

   public ContentRuntimeException(String message)
   {
      super(message);
   }
}
