/*
 * Stores user sessions as rows of the SAS_USER_X_TICKET table through a JdbcTemplate built over
 * the given data source. Each row links a ticket id to a user id, a creation time and a person.
 * Sessions can be listed whole or split by person, checked and fetched by user, and removed by
 * ticket.
 */
package com.ralnoro.svcs.security.authentication.users;

import java.util.Collection;
import java.util.List;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

public class JdbcUserTicketDao implements UserTicketDao {
    
    private JdbcTemplate jdbcTemplate;

    public JdbcUserTicketDao(DataSource dataSource) {
        this.jdbcTemplate = new JdbcTemplate(dataSource);
    }

    @Override
    public void saveSession(String userid, String ticket, long creationTime, String person) {
        jdbcTemplate.update("insert into SAS_USER_X_TICKET (TICKET_ID, USER_ID, CREATION_DTTM, PERSON) values (?, ?, ?, ?)",
                new Object[] {ticket, userid, creationTime, person});
    }
    
    @Override
    public List<Session> getSessions() {
    	return  getSessionsWithQuery("select * from SAS_USER_X_TICKET");
    }
    
	@Override
	public List<Session> getSessions(Boolean isSystemUser) {
		String sql = "";
		if (isSystemUser) {
			// Selects rows whose PERSON is sasadm or sastrust, while the other branch selects the
			// rest. Under SQL's null rules, a row with a null PERSON matches neither query.
			sql = "SELECT ticket_id, user_id, creation_dttm, person FROM sas_user_x_ticket WHERE (person='sasadm' OR person='sastrust')";
		} else {
			sql = "SELECT ticket_id, user_id, creation_dttm, person FROM sas_user_x_ticket WHERE NOT (person='sasadm' OR person='sastrust')";
		}
		
		return getSessionsWithQuery(sql);
	}
	
	/**
	 * Both listing methods map rows to Session objects through the same row mapper.
	 */
	private List<Session> getSessionsWithQuery(String query) {
		RowMapper<Session> rowMapper = new SessionRowMapper();
		
    	return jdbcTemplate.query(query, rowMapper);
	}

    @Override
    public boolean sessionExists(String userid) {
        // Any number of rows for the user, one or many, counts as a session existing.
        int count = jdbcTemplate.queryForObject("select count(*) from SAS_USER_X_TICKET where USER_ID = ?", 
                new Object[] {userid}, Integer.class);
        
        if (count > 0) {
            return true;
        }
        return false;
    }
    
    @Override
    public Collection<String> getTicketsForSession(String userid) {
        return jdbcTemplate.queryForList("select TICKET_ID from SAS_USER_X_TICKET where USER_ID = ?", String.class, userid);
    }

    @Override
    public void deleteSession(String ticket) {
        jdbcTemplate.update("delete from SAS_USER_X_TICKET where TICKET_ID = ?", ticket);
    }
}
