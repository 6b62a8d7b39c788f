/*
 * Maps one row of the user-to-ticket table to a Session by reading the four columns by name.
 */
package com.ralnoro.svcs.security.authentication.users;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

/**
 * Maps a row of SAS_USER_X_TICKET to a {@link Session}.
 */
public class SessionRowMapper implements RowMapper<Session> {
    @Override
    public Session mapRow(ResultSet rs, int rowNum) throws SQLException {
        // getLong returns 0 for an SQL NULL creation time, while the string columns come back as
        // null.
        return new Session(rs.getString("USER_ID"), rs.getString("TICKET_ID"), rs.getLong("CREATION_DTTM"), rs.getString("PERSON"));
    }
}
