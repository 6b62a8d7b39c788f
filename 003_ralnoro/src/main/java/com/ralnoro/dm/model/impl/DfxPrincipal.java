/*
 * A serializable Principal whose name is its user name, which is set through the setter.
 */
package com.ralnoro.dm.model.impl;

import java.io.Serializable;
import java.security.Principal;

/**
 * The user a command runs as, known by its user name.
 */
public class DfxPrincipal implements Principal, Serializable {
    private static final long serialVersionUID = 1L;

    private String username;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Returns the same value as getUsername, which is null until a user name has been set.
     */
    public String getName() {
        return username;
    }

    @Override
    public String toString() {
        return "DfxPrincipal{" + "username=" + username + '}';
    }
}
