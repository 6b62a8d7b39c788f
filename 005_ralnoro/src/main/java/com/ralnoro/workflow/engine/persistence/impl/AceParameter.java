package com.ralnoro.workflow.engine.persistence.impl;

/**
 * One ACE condition of a task query: an ACE type (3 user, 4 title, 5 group, 6 privilege), a role,
 * and the names to match, cut into partitions so that no IN list grows too long.
 */
public class AceParameter {

    /**
     * ACE type code as listed above.
     */
    private int type;
    private String role;
    /**
     * Each inner list is one partition of the names and gives its own IN list.
     */
    private java.util.List<java.util.List<String>> names;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public java.util.List<java.util.List<String>> getNames() {
        return names;
    }

    public void setNames(java.util.List<java.util.List<String>> names) {
        this.names = names;
    }
}
