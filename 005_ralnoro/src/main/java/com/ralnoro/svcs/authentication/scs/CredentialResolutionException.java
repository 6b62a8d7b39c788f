package com.ralnoro.svcs.authentication.scs;

/**
 * Thrown when no content server login can be given.
 */
public class CredentialResolutionException extends Exception
{
   private static final long serialVersionUID = 1L;

   /**
    * This carries a message only, with no cause.
    */
   public CredentialResolutionException(String message)
   {
      super(message);
   }
}
