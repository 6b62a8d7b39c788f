package com.ralnoro.svcs.authentication.client;

/**
 * A login (principal and credential) for an authentication domain.
 */
public interface SimpleIdentityInterface
{
   /**
    * Principal and credential are untyped; each implementation decides what they hold.
    */
   Object getPrincipal();

   Object getCredential();

   String getDomain();

   /**
    * @return the credential mechanism, null for the default.
    */
   String getMechanism();
}
