package com.ralnoro.svcs.security.authentication.users.concurrent;

/**
 * Handles new logins that have a concurrent session.
 *
 */
public interface ConcurrentUserHandler {
    /**
     * Implementations reject a login by throwing. Returning normally lets the login proceed.
     */
    public void handle(String userid);
}
