/*
 * Carries a coarse Status with each logon failure. A refusal by the server gets a status mapped
 * from its HTTP code by forHttpCode, while a wrapped cause such as an I/O error always gets
 * UNKNOWN.
 */
package com.ralnoro.svcs.security.authentication.client;

/**
 * Thrown when the logon server refuses a logon or a ticket request.
 */
public class LogonFailureException extends RuntimeException
{
   private static final long serialVersionUID = 1L;

   /**
    * What the logon server answered.
    */
   public enum Status
   {
      BAD_REQUEST,
      NOT_FOUND,
      SERVER_ERROR,
      UNKNOWN
   }

   private final Status status;

   public LogonFailureException(String message, Status status)
   {
      super(message);
      this.status = status;
   }

   public LogonFailureException(String message, Throwable cause)
   {
      super(message, cause);
      this.status = Status.UNKNOWN;
   }

   public Status getStatus()
   {
      return status;
   }

   /**
    * For example, 401 gives BAD_REQUEST, 404 gives NOT_FOUND, 503 gives SERVER_ERROR, and 302
    * gives UNKNOWN.
    */
   static Status forHttpCode(int code)
   {
      if (code == 400 || code == 401 || code == 403) {
         return Status.BAD_REQUEST;
      }
      if (code == 404) {
         return Status.NOT_FOUND;
      }
      if (code >= 500) {
         return Status.SERVER_ERROR;
      }
      return Status.UNKNOWN;
   }
}
