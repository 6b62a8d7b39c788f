// Stand-in for the metadata server platform client: the login resolves to no person.
package com.ralnoro.services.user;

import com.ralnoro.services.ServiceException;

public class NonPersonAuthenticationException extends ServiceException
{
   private static final long serialVersionUID = 1L;

   public NonPersonAuthenticationException(String message)
   {
      super(message);
   }
}
