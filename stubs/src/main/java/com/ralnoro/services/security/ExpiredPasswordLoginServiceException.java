// Stand-in for the metadata server platform client: logon refused: the password has expired.
package com.ralnoro.services.security;

import com.ralnoro.services.ServiceException;

public class ExpiredPasswordLoginServiceException extends ServiceException
{
   private static final long serialVersionUID = 1L;

   public ExpiredPasswordLoginServiceException(String message)
   {
      super(message);
   }
}
