/*
 * Keeps user sessions in memory in two maps kept in step: user id to that user's sessions, and
 * ticket id to its session. Every method is synchronized on the instance, so both maps change
 * together under one lock. Saving adds to both maps. Deleting by ticket removes from both and
 * drops a user's key once its list empties. Listing methods return new lists built from the ticket
 * map, so callers may change them freely. Nothing is persisted beyond the life of the instance.
 */
package com.ralnoro.svcs.security.authentication.users;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemoryUserTicketDao implements UserTicketDao {

    private static final class User {
        String userid;
        String ticket;
        long creationTime;
        String person;
        
        public User(String userid, String ticket, long creationTime, String person) {
            this.userid = userid;
            this.ticket = ticket;
            this.creationTime = creationTime;
            this.person = person;
        }
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result
                    + (int) (creationTime ^ (creationTime >>> 32));
            result = prime * result + ((person == null) ? 0 : person.hashCode());
            result = prime * result + ((ticket == null) ? 0 : ticket.hashCode());
            result = prime * result + ((userid == null) ? 0 : userid.hashCode());
            return result;
        }
        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            User other = (User) obj;
            if (creationTime != other.creationTime)
                return false;
            if (person == null) {
                if (other.person != null)
                    return false;
            } else if (!person.equals(other.person))
                return false;
            if (ticket == null) {
                if (other.ticket != null)
                    return false;
            } else if (!ticket.equals(other.ticket))
                return false;
            if (userid == null) {
                if (other.userid != null)
                    return false;
            } else if (!userid.equals(other.userid))
                return false;
            return true;
        }
    }

    /**
     * Per-user lists are not left empty, because deleteSession removes a user's key when its last
     * session goes.
     */
    private final Map<String, List<Session>> byUserid = new HashMap<String, List<Session>>(32);
    private final Map<String, Session> byTicket = new HashMap<String, Session>(32);

    @Override
    public synchronized void saveSession(String userid, String ticket, long creationTime, String person) {
        List<Session> sessions = byUserid.get(userid);
        if (null == sessions) {
            sessions = new ArrayList<Session>();
            byUserid.put(userid, sessions);
        }
        // The same Session instance goes into both maps, so deleteSession can remove from the
        // user's list the exact object it took out of the ticket map.
        Session session = new Session(userid, ticket, creationTime, person);
        sessions.add(session);
                
        // Saving an existing ticket again replaces its entry in this map.
        byTicket.put(ticket, session);
    }

    @Override
    public synchronized List<Session> getSessions() {
    	return new ArrayList<Session>(byTicket.values());
    }
    
	@Override
	public synchronized List<Session> getSessions(Boolean isSystemUser) {
		// Works on a copy of the values and collects the unwanted sessions, then removes them in
		// one pass. With persons "sasadm" and "u1", true keeps only the sasadm session and false
		// keeps only u1.
		List<Session> sessionsList =  new ArrayList<Session>(byTicket.values());
		List<Session> wrong =  new ArrayList<Session>(); 
		if (isSystemUser) {
			for (Session s : sessionsList) {
				if (s.getPerson().equals("sasadm") || s.getPerson().equals("sastrust")) {
					continue;
				} else {
					wrong.add(s);
				}
			}
		} else {
			for (Session s : sessionsList) {
				if (s.getPerson().equals("sasadm") || s.getPerson().equals("sastrust")) {
					wrong.add(s);
				} else {
					continue;
				}
			}
		}

		sessionsList.removeAll(wrong);
		
		return sessionsList;
	}
    
    @Override
    public synchronized void deleteSession(String ticket) {
        Session session = byTicket.remove(ticket);
        
        if (null != session) {
            // drop only this ticket's session; the user keeps any other sessions
            List<Session> sessions = byUserid.get(session.getUserid());
            if (null != sessions) {
                sessions.remove(session);
                // Dropping the emptied list keeps sessionExists and getTicketsForSession
                // consistent for a user with no sessions left.
                if (sessions.isEmpty()) {
                    byUserid.remove(session.getUserid());
                }
            }
        }
    }

    @Override
    public synchronized boolean sessionExists(String userid) {
        // Returns false both for a user never seen and for one with an empty list.
        return byUserid.containsKey(userid) && !byUserid.get(userid).isEmpty();
    }

    @Override
    public synchronized Collection<String> getTicketsForSession(String userid) {
        List<Session> sessions = byUserid.get(userid);
        
        // Sized to the session count so no resize happens; an unknown user gets an empty list,
        // never null.
        List<String> tickets = new ArrayList<String>(null == sessions ? 0: sessions.size());
                
        if (null != sessions) {
            for (Session s : sessions) {
                tickets.add(s.getTicket());
            }
        }
        
        return tickets;
    }

}
