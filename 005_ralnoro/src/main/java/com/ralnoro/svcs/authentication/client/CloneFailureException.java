/*
 * A checked exception that carries, besides its message and cause, one of four fixed reasons why
 * cloning a session failed; the reason is set at construction.
 */
package com.ralnoro.svcs.authentication.client;

/**
 * Thrown when the current session cannot be cloned.
 */
public class CloneFailureException extends Exception
{
   private static final long serialVersionUID = 1L;

   /**
    * Why the clone failed.
    */
   public enum CloneFailureReason
   {
      InvalidCredentials,
      LogonManagerNotFound,
      LogonServerError,
      Unknown
   }

   private final CloneFailureReason reason;

   public CloneFailureException(String message, Throwable cause, CloneFailureReason reason)
   {
      super(message, cause);
      this.reason = reason;
   }

   public CloneFailureReason getReason()
   {
      return reason;
   }
}
