package com.ralnoro.svcs.security.authentication.util;

/**
 * Decides whether a service URL is a real endpoint that may be called back (for example on logout).
 */
public interface URLVerifier {
    /**
     * A false result means the URL must not be called back.
     */
    boolean isCallableUrl(String url);
}
