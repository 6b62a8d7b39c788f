package com.ralnoro.svcs.security.authentication.tickets;

import org.apereo.cas.authentication.credential.UsernamePasswordCredential;

/**
 * A username/password credential with one extra flag. The flag stays false until it is set.
 */
public class SasCredentials extends UsernamePasswordCredential {

    boolean authClientRequest = false;
    
    /**
     * Marks the credential as coming from an app-only (authentication client) request.
     * 
     * @param authClientRequest
     */
    public void setAuthClientRequest(boolean authClientRequest) {
        this.authClientRequest = authClientRequest;
    }

    public boolean isAuthClientRequest() {
        return authClientRequest;
    }

}
