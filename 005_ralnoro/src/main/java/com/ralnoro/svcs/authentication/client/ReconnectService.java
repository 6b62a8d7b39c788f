package com.ralnoro.svcs.authentication.client;

import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.context.SecurityContext;

/**
 * Makes the security context of an existing session current again.
 */
public interface ReconnectService
{
   /**
    * Throws Spring Security's AuthenticationException, not this package's checked one of that
    * name.
    */
   SecurityContext reconnect(String sessionIdentifier) throws AuthenticationException;
}
