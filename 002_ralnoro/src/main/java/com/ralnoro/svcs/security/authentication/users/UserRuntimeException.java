/*
 * Unchecked exception for user-handling failures, with an optional message.
 */
package com.ralnoro.svcs.security.authentication.users;

public class UserRuntimeException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public UserRuntimeException() {
        super();
    }

    public UserRuntimeException(String message) {
        super(message);
    }
}
