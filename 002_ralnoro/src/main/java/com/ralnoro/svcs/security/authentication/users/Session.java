package com.ralnoro.svcs.security.authentication.users;

/**
 * One logon session: the user's ticket granting ticket, when it was created and the person it belongs to.
 */
public class Session {
    private final String userid;
    private final String ticket;
    private final long creationTime;
    private final String person;

    /**
     * Immutable; one row of SAS_USER_X_TICKET as read by SessionRowMapper.
     */
    public Session(String userid, String ticket, long creationTime, String person) {
        this.userid = userid;
        this.ticket = ticket;
        this.creationTime = creationTime;
        this.person = person;
    }

    public String getUserid() {
        return userid;
    }

    public String getTicket() {
        return ticket;
    }

    public long getCreationTime() {
        return creationTime;
    }

    public String getPerson() {
        return person;
    }
}
