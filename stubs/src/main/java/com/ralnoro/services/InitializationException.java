// Stand-in for the metadata server platform client: a service could not be set up.
package com.ralnoro.services;

public class InitializationException extends ServiceException
{
   private static final long serialVersionUID = 1L;

   public InitializationException(String message)
   {
      super(message);
   }
}
