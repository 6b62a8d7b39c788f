package com.ralnoro.svcs.authentication.client;

/**
 * Logs the current user on again, giving a new session.
 */
public interface CloneService
{
   /**
    * @return the ticket-granting ticket of the new session, or null when the current user's password
    *         cannot be recovered.
    */
   String cloneCurrentSession() throws CloneFailureException;
}
