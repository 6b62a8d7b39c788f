package com.ralnoro.svcs.authentication.helper;

/**
 * Thrown when the trusted user cannot make a user context for a user.
 */
public class TrustedAuthenticationException extends Exception
{
   private static final long serialVersionUID = 1L;

   /**
    * The message names the user id, and the service failure is kept as the cause.
    */
   public TrustedAuthenticationException(String message, Throwable cause)
   {
      super(message, cause);
   }
}
