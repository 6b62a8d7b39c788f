// Stand-in for the maker's content versioning service: the object cannot be checked in or out.
package com.ralnoro.svcs.content.versioning.client;

import com.ralnoro.svcs.content.framework.client.ContentException;

public class VersioningException extends ContentException
{
   private static final long serialVersionUID = 1L;

   public VersioningException(String message, Throwable cause)
   {
      super(message, cause);
   }
}
