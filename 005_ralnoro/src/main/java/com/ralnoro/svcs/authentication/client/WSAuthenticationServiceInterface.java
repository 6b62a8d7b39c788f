package com.ralnoro.svcs.authentication.client;

/**
 * Authentication of web-service calls.
 */
public interface WSAuthenticationServiceInterface
{
   /**
    * Refuses a nonce that was already used or whose creation time is too old.
    */
   void validateNonce(String nonce, String createdTime) throws AuthenticationException;
}
