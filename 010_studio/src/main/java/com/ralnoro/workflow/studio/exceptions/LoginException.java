package com.ralnoro.workflow.studio.exceptions;

/**
 * Checked exception for login failures, so callers must catch or declare it.
 */
public class LoginException extends Exception {
    /**
     * Creates a new LoginException object.
     */
    public LoginException() {
        super();
    }

    /**
     * Creates a new LoginException object.
     */
    public LoginException(String msg) {
        super(msg);
    }
}
