// Stand-in for the metadata server platform client: the server is paused.
package com.ralnoro.services.security;

import com.ralnoro.services.ServiceException;

public class ServerPausedServiceException extends ServiceException
{
   private static final long serialVersionUID = 1L;

   public ServerPausedServiceException(String message)
   {
      super(message);
   }
}
