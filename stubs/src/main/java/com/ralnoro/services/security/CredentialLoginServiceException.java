// Stand-in for the metadata server platform client: logon refused: bad user id or password.
package com.ralnoro.services.security;

import com.ralnoro.services.ServiceException;

public class CredentialLoginServiceException extends ServiceException
{
   private static final long serialVersionUID = 1L;

   public CredentialLoginServiceException(String message)
   {
      super(message);
   }
}
