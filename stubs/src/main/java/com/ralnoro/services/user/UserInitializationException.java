// Stand-in for the metadata server platform client: the user was logged on but could not be fully set up (a PUBLIC user).
package com.ralnoro.services.user;

import com.ralnoro.services.ServiceException;

public class UserInitializationException extends ServiceException
{
   private static final long serialVersionUID = 1L;

   private final transient Object user;

   public UserInitializationException(String message, Object user)
   {
      super(message);
      this.user = user;
   }

   /**
    * @return the partly set up user context.
    */
   public Object getUser()
   {
      return user;
   }
}
