/*
 * Maps Spring Security ACL SIDs to and from rows of the acl_sid table, where a principal flag of 1
 * marks a user principal and 0 a granted authority, and row ids are passed around as strings.
 * setDataSource must run first because it builds both templates the queries use. Every lookup
 * feeds its rows through SidRowCallbackHandler, which yields a map from id string to Sid, and
 * batch lookups split their values with getOracleInClause.
 */
package com.ralnoro.svcs.authorization.dao;

import com.ralnoro.svcs.data.dao.jdbc.SqlInsert;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowCallbackHandler;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.security.acls.domain.GrantedAuthoritySid;
import org.springframework.security.acls.domain.PrincipalSid;
import org.springframework.security.acls.model.Sid;
import org.springframework.util.Assert;
import org.springframework.util.StringUtils;

public class JdbcSidDao implements SidDao {

    /**
     * Positional parameters are the principal flag (1 or 0) and then the SID name; the insert
     * statement uses the same order.
     */
    private static final String SELECT_SID_SQL = "select id from acl_sid where principal=? and sid=?";
    private static final String INSERT_SID_SQL = "insert into acl_sid (principal, sid) values (?, ?)";
    private static final String FIND_SID_SQL = "select * from acl_sid where id = ?";
    /**
     * Ends with "where " so that getSidsForIds can append the clause built by getOracleInClause.
     */
    private static final String FIND_SIDS_SQL = "select principal, sid, id from acl_sid where ";

    DataSource dataSource;

    JdbcTemplate jdbcTemplate;

    NamedParameterJdbcTemplate namedParameterJdbcTemplate;

    /**
     * Both templates come from the same DataSource, so until this setter runs the template fields
     * are null and any query fails.
     */
    @Autowired
    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
        jdbcTemplate = new JdbcTemplate(dataSource);
        namedParameterJdbcTemplate = new NamedParameterJdbcTemplate(dataSource);
    }

    protected DataSource getDataSource() {
        return dataSource;
    }

    protected JdbcTemplate getJdbcTemplate() {
        return jdbcTemplate;
    }

    protected NamedParameterJdbcTemplate getNamedParameterJdbcTemplate() {
        return namedParameterJdbcTemplate;
    }

    /**
     * Get the id of a SID based on the Sid object, creating it if requested
     */
    @Override
    public String getOrCreateSid(Sid sid, boolean create) {
        boolean sidIsPrincipal = true;
        String sidName;
        Assert.notNull(sid, "Sid required");

        if (sid instanceof PrincipalSid) {
            sidName = ((PrincipalSid) sid).getPrincipal();
        } else if (sid instanceof GrantedAuthoritySid) {
            sidName = ((GrantedAuthoritySid) sid).getGrantedAuthority();
            sidIsPrincipal = false;
        } else {
            throw new IllegalArgumentException("Unsupported implementation of Sid");
        }

        // Only the first matching id is used; an empty list means no row exists for this flag and
        // name pair.
        List<Long> sidIds = getJdbcTemplate().queryForList(SELECT_SID_SQL, new Object[]{sidIsPrincipal ? 1 : 0, sidName},
                Long.class);

        if (!sidIds.isEmpty()) {
            return Long.toString(sidIds.get(0));
        }
        if (create) {
            // SMALLINT and VARCHAR match the flag and name parameters, and ID is named as the key
            // column; whatever insert returns is passed back as the id.
            SqlInsert sql = new SqlInsert(getDataSource(), INSERT_SID_SQL, new int[]{Types.SMALLINT,
                    Types.VARCHAR}, "ID");
            return sql.insert(new Object[]{sidIsPrincipal ? 1 : 0, sidName});
        }
        return null;
    }

    @Override
    public void deleteSid(String id) {
        throw new RuntimeException("Not implemented yet");
    }

    @Override
    public Map<String, Sid> getSids(Collection<? extends Sid> sids) {
        if (sids.isEmpty()) {
            return Collections.<String, Sid>emptyMap();
        }

        // Separate the SIDs into names and authorities
        List<String> groups = new ArrayList<String>(sids.size() - 1);
        List<String> principals = new ArrayList<String>();
        for (Sid weirdSid : sids) {
            if (weirdSid instanceof PrincipalSid) {
                principals.add(((PrincipalSid) weirdSid).getPrincipal());
            } else if (weirdSid instanceof GrantedAuthoritySid) {
                groups.add(((GrantedAuthoritySid) weirdSid).getGrantedAuthority());
            } else {
                throw new IllegalArgumentException("Unsupported implementation of Sid");
            }
        }
        SidRowCallbackHandler rch = new SidRowCallbackHandler();
        List<String> clauses = new ArrayList<String>(2);
        MapSqlParameterSource params = new MapSqlParameterSource();

        // Each kind gets its own parameter prefix so both IN lists can share one parameter source,
        // for example principal_sids1 and group_sids1.
        if (!principals.isEmpty()) {
            clauses.add("(principal = 1 and (" + getOracleInClause(principals, "sid", "principal_sids",
                    params) + "))");
        }
        if (!groups.isEmpty()) {
            clauses.add("(principal = 0 and (" + getOracleInClause(groups, "sid", "group_sids", params) + "))");
        }

        // The input is non-empty and every element is one of the two kinds, so at least one clause
        // exists; ORing them lets a row match as either kind.
        String clause = StringUtils.collectionToDelimitedString(clauses, " OR ");
        namedParameterJdbcTemplate.query("select * from acl_sid where " + clause, params, rch);

        return rch.sidMap;
    }

    /**
     * Fills sidMap keyed by the id as a decimal string; a repeated id replaces the earlier entry,
     * and any flag other than 1 yields a GrantedAuthoritySid.
     */
    static private class SidRowCallbackHandler implements RowCallbackHandler {

        public Map<String, Sid> sidMap = new HashMap<String, Sid>();

        @Override
        public void processRow(ResultSet rs) throws SQLException {
            boolean principal = rs.getInt("principal") == 1;
            Sid sid = null;
            if (principal) {
                sid = new PrincipalSid(rs.getString("sid"));
            } else {
                sid = new GrantedAuthoritySid(rs.getString("sid"));
            }
            long id = rs.getLong("ID");
            sidMap.put(Long.toString(id), sid);
        }

    }

    @Override
    public Sid getSid(long id) {
        SidRowCallbackHandler rch = new SidRowCallbackHandler();
        getJdbcTemplate().query(FIND_SID_SQL, rch, new Object[]{id});
        // Zero or several rows fail the assertion with IllegalArgumentException, so a return
        // always holds exactly one Sid.
        Assert.isTrue(rch.sidMap.size() == 1, "Expected to find one Sid with id " + id + " but found " +
                rch.sidMap.size());
        return rch.sidMap.values().iterator().next();
    }

    /**
     * The id IN lists are bound with Long values; a non-numeric string throws
     * NumberFormatException.
     */
    private static List<Long> stringCollectionToLongs(Collection<String> coll) {
        List<Long> list = new ArrayList<Long>(coll.size());
        for (String item : coll) {
            list.add(Long.parseLong(item));
        }
        return list;
    }

    // Imagine 15,000 items
    // We need to break it into 15 IN clauses that handle 1,000 items each, joined with OR
    static String getOracleInClause(List<?> items, String columnName, String parameterName,
            MapSqlParameterSource parameterSources) {
        List<String> whereClauses = new ArrayList<String>();
        // Trace with 1,500 items: the loop runs once at i=1000, binding items 0 to 999 as name1; i
        // then becomes 2000 and the tail binds items 1000 to 1499 as name2. With 1,000 items or
        // fewer the loop is skipped and one clause covers the whole list.
        int i = 1000;
        for (; i < items.size(); i += 1000) {
            String parmName = parameterName + i / 1000;
            parameterSources.addValue(parmName, items.subList(i - 1000, i));
            whereClauses.add(columnName + " in (:" + parmName + ")");
        }
        // The final clause takes everything from i-1000 to the end, which is a full chunk when the
        // size is an exact multiple of 1,000.
        String parmName = parameterName + i / 1000;
        parameterSources.addValue(parmName, items.subList(i - 1000, items.size()));
        whereClauses.add(columnName + " in (:" + parmName + ")");
        return StringUtils.collectionToDelimitedString(whereClauses, " OR ");
    }

    @Override
    public Map<String, Sid> getSidsForIds(Collection<String> principalIds) {
        SidRowCallbackHandler rch = new SidRowCallbackHandler();
        // An empty collection returns the handler's empty mutable map without querying.
        if (principalIds.isEmpty()) {
            return rch.sidMap;
        }
        MapSqlParameterSource parameterSources = new MapSqlParameterSource();
        String whereClause = getOracleInClause(stringCollectionToLongs(principalIds), "id",
                "ids", parameterSources);
        getNamedParameterJdbcTemplate().query(FIND_SIDS_SQL + whereClause, parameterSources, rch);
        return rch.sidMap;
    }

}
