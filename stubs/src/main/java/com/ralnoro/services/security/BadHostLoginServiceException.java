// Stand-in for the metadata server platform client: logon failed: unknown host.
package com.ralnoro.services.security;

import com.ralnoro.services.ServiceException;

public class BadHostLoginServiceException extends ServiceException
{
   private static final long serialVersionUID = 1L;

   public BadHostLoginServiceException(String message)
   {
      super(message);
   }
}
