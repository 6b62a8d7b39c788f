/*
 * Storage contract for user sessions keyed by ticket, with in-memory and JDBC implementations.
 */
package com.ralnoro.svcs.security.authentication.users;

import java.util.Collection;
import java.util.List;

public interface UserTicketDao {
    public void saveSession(String userid, String ticket, long creationTime, String person);
    public List<Session> getSessions();
    /**
     * true selects system-user sessions; false selects all the others.
     */
    public List<Session> getSessions(Boolean isSystemUser);
    public void deleteSession(String ticket);
    public boolean sessionExists(String userid);
    public Collection<String> getTicketsForSession(String userid);
}
