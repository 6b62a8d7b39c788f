package com.ralnoro.svcs.authentication.client;

/**
 * Thrown when a user cannot be authenticated. The code tells why (1 bad user id or password,
 * 5 system quiesced, 7 no identity, 13 password expired, ...).
 */
public class AuthenticationException extends Exception
{
   private static final long serialVersionUID = 1L;

   private final int code;

   public AuthenticationException(int code, String message)
   {
      super(message);
      this.code = code;
   }

   /**
    * The cause must not be null: its message is read first.
    */
   public AuthenticationException(Throwable cause)
   {
      super(cause.getMessage(), cause);
      // Code 0 marks a wrapped failure rather than one of the listed reasons.
      this.code = 0;
   }

   public int getCode()
   {
      return code;
   }
}
