// Stand-in for the metadata server platform client: the base error of the platform services.
package com.ralnoro.services;

public class ServiceException extends Exception
{
   private static final long serialVersionUID = 1L;

   public ServiceException(String message)
   {
      super(message);
   }

   public ServiceException(String message, Throwable cause)
   {
      super(message, cause);
   }
}
