package com.ralnoro.svcs.authentication.client;

import javax.security.auth.Subject;

/**
 * Gives the JAAS subject of the caller, or null when there is none.
 */
public interface SubjectProviderInterface
{
   /**
    * May return null; check before logging on with it.
    */
   Subject getSubject();
}
