package com.ralnoro.svcs.authentication.client;

import org.springframework.security.core.context.SecurityContext;

/**
 * Lets the current user act as a user who delegated that right to him.
 */
public interface ImpersonationService
{
   /**
    * @return the security context of the impersonated user.
    */
   SecurityContext impersonate(String impersonatedName);

   /**
    * These use Spring's SecurityContext, not this package's class of the same name.
    */
   void endImpersonation(SecurityContext impersonated);

   /**
    * Gives the context of the user who started the impersonation.
    */
   SecurityContext getImpersonator(SecurityContext impersonated);

   Delegation getDelegation(SecurityContext impersonated);

   boolean isImpersonated(SecurityContext securityContext);
}
