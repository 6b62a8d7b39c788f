// Stand-in for the metadata server platform client: logon failed: network problem.
package com.ralnoro.services.security;

import com.ralnoro.services.ServiceException;

public class NetworkLoginServiceException extends ServiceException
{
   private static final long serialVersionUID = 1L;

   public NetworkLoginServiceException(String message)
   {
      super(message);
   }
}
