package com.ralnoro.svcs.authentication.client;

import javax.security.auth.Subject;

/**
 * Logs users on and off and manages their sessions.
 */
public interface AuthenticationServiceInterface
{
   /**
    * Logs on in the default authentication domain.
    */
   SecurityContext logon(String userid, String password) throws AuthenticationException;

   /**
    * Same, but for the given authentication domain.
    */
   SecurityContext logon(String userid, String password, String domain) throws AuthenticationException;

   /**
    * Logs on the subject of the configured subject provider.
    */
   SecurityContext logon() throws AuthenticationException;

   /**
    * Logs on with the principals and credentials the JAAS subject carries.
    */
   SecurityContext logon(Subject subject) throws AuthenticationException;

   /**
    * The same for a subject captured as a SubjectMatter, which can be sent or stored.
    */
   SecurityContext logon(SubjectMatter subjectMatter) throws AuthenticationException;

   SecurityContext reconnect(SecurityContext securityContext);

   void logoff(SecurityContext securityContext);

   /**
    * @return a new session of the same user, or null when the key is not an attribute of the session.
    */
   SecurityContext clone(SecurityContext securityContext, String key) throws AuthenticationException;

   void disconnect(SecurityContext securityContext);
}
