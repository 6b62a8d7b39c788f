/*
 * Reads and writes privilege rows in SAS_AUTHORITIES, handing inserts and updates to the
 * JdbcAuthorityDao base and running its own queries for lookups and deletes. IDs travel as strings
 * and are turned into Long before binding, so a non-numeric ID throws NumberFormatException. Full
 * rows go through PRIV_ROW_MAPPER, while the lookup for many roles reads only names through
 * GA_ROW_MAPPER. Non-empty results returned as sets are LinkedHashSets, which keep the query's row
 * order.
 */
package com.ralnoro.svcs.authorization.dao;

import com.ralnoro.svcs.data.vendor.DatabaseVendor;
import com.ralnoro.svcs.data.vendor.DatabaseVendorUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.util.Assert;

public class JdbcPrivilegeDao extends JdbcAuthorityDao implements PrivilegeDao {

    private static final Logger logger = Logger.getLogger(JdbcPrivilegeDao.class);

    protected static final String GET_PRIV_SQL = "select * from " + JdbcDaoConstants.TABLE_SAS_AUTHORITIES + " where " + JdbcDaoConstants.COLUMN_ID + " = ?";

    protected static final String GET_PRIV_BY_NAME_SQL = "select * from " + JdbcDaoConstants.TABLE_SAS_AUTHORITIES + " where " + JdbcDaoConstants.COLUMN_NAME + " = ?";

    protected static final String DELETE_PRIV_SQL = "delete from " + JdbcDaoConstants.TABLE_SAS_AUTHORITIES + " where " + JdbcDaoConstants.COLUMN_ID + " = ?";
    /**
     * Used only for Teradata, where deletePrivilege first removes every link that has the
     * privilege as either parent or child.
     */
    protected static final String DELETE_PRIV_TERADATA_CASCADES_SQL = "delete from " + JdbcDaoConstants.TABLE_SAS_AUTHORITY_ASSIGN + " where " + JdbcDaoConstants.COLUMN_PARENT_ID + " = ? or " 
            + JdbcDaoConstants.COLUMN_CHILD_ID + " = ?";
    
    /**
     * Only rows whose TYPE_CD equals the literal '201' come back; the lookups by ID and by name
     * apply no type filter.
     */
    protected static final String GET_ALL_PRIVS_SQL = "select * from " + JdbcDaoConstants.TABLE_SAS_AUTHORITIES + " where " + JdbcDaoConstants.COLUMN_TYPE + " = '201'";
    protected static final String GET_PRIVS_FOR_ROLE_SQL = "" +
        "select sa.* " +
        " from " + JdbcDaoConstants.TABLE_SAS_AUTHORITIES + " sa " +
        " inner join " + JdbcDaoConstants.TABLE_SAS_AUTHORITY_ASSIGN + " on sa.ID = " + JdbcDaoConstants.TABLE_SAS_AUTHORITY_ASSIGN + "." + JdbcDaoConstants.COLUMN_CHILD_ID +
        " where " + JdbcDaoConstants.TABLE_SAS_AUTHORITY_ASSIGN + "." + JdbcDaoConstants.COLUMN_PARENT_ID  + " = ? " +
        " order by ID";

    
    /**
     * Selects only NAME; NamedParameterJdbcTemplate expands :ids into one placeholder per
     * collection element, so two role IDs give in (?, ?).
     */
    protected static final String GET_PRIVS_FOR_ROLES_SQL = "" +
        "select sa.NAME" +
        " from " + JdbcDaoConstants.TABLE_SAS_AUTHORITIES + " sa " +
        " inner join " + JdbcDaoConstants.TABLE_SAS_AUTHORITY_ASSIGN + " on sa.ID = " + JdbcDaoConstants.TABLE_SAS_AUTHORITY_ASSIGN + "." + JdbcDaoConstants.COLUMN_CHILD_ID +
        " where " + JdbcDaoConstants.TABLE_SAS_AUTHORITY_ASSIGN + "." + JdbcDaoConstants.COLUMN_PARENT_ID  + " in (:ids) " +
        " order by ID";
    
    protected static final String GET_PRIVS_WITH_IDS_SQL = "" + 
        "select sa.* " +
        " from " + JdbcDaoConstants.TABLE_SAS_AUTHORITIES + " sa " +
        " where " + JdbcDaoConstants.COLUMN_ID + " in (:ids) " +
        " order by ID";
    
    /**
     * The numeric ID becomes a string, so an SQL NULL ID would read as "0"; TYPE_CD is not mapped
     * onto the object.
     */
    protected final RowMapper<PrivilegeData> PRIV_ROW_MAPPER = new RowMapper<PrivilegeData>() {
        @Override
        public PrivilegeData mapRow(ResultSet rs, int rowNum) throws SQLException {
            PrivilegeData priv = new PrivilegeData();
            priv.setId(Long.toString(rs.getLong(JdbcDaoConstants.COLUMN_ID)));
            priv.setAuthority(rs.getString(JdbcDaoConstants.COLUMN_NAME));
            priv.setDisplayNameLeId(rs.getString(JdbcDaoConstants.COLUMN_DISPLAY_NAME));
            priv.setDescriptionLeId(rs.getString(JdbcDaoConstants.COLUMN_DESCRIPTION));
            priv.setCreatedBy(rs.getString(JdbcDaoConstants.COLUMN_CREATED_BY));
            priv.setLastModifiedBy(rs.getString(JdbcDaoConstants.COLUMN_MODIFIED_BY));
            priv.setComponent(rs.getString(JdbcDaoConstants.COLUMN_COMPONENT));
            priv.setCreationDate(rs.getTimestamp(JdbcDaoConstants.COLUMN_CREATED_ON));
            priv.setLastModifiedDate(rs.getTimestamp(JdbcDaoConstants.COLUMN_MODIFIED_ON));
            return priv;
        }
    };

    protected final RowMapper<GrantedAuthority> GA_ROW_MAPPER = new RowMapper<GrantedAuthority>() {
        @Override
        public GrantedAuthority mapRow(ResultSet rs, int rowNum) throws SQLException {
            return new SimpleGrantedAuthority(rs.getString(JdbcDaoConstants.COLUMN_NAME));
        }
    };

    @Override
    public String createPrivilege(PrivilegeData privilege) {
        return createAuthority(privilege);
    }

    @Override
    public PrivilegeData getPrivilegeById(String id) {
        // queryForObject throws EmptyResultDataAccessException when no row matches, unlike
        // getPrivilegeByName, which returns null.
        return getJdbcTemplate().queryForObject(GET_PRIV_SQL, PRIV_ROW_MAPPER, Long.valueOf(id));
    }

    @Override
    public void updatePrivilege(PrivilegeData privilege) {
        updateAuthority(privilege);
    }

    @Override
    public void deletePrivilege(String id) {
        try {
            // The vendor check and the link delete share one try block, so a failure in either is
            // logged and dropped, and the row delete below still runs.
            if(DatabaseVendorUtils.getVendor(getDataSource()) == DatabaseVendor.TERADATA) {
                // delete foreign key reference for Teradata.
                getJdbcTemplate().update(DELETE_PRIV_TERADATA_CASCADES_SQL, Long.valueOf(id), Long.valueOf(id));
            }
        } catch(Exception e) {
            logger.error("Error during Teradata cascading delete: " + e.getMessage());
        }
        // Throws IllegalArgumentException unless exactly one row was removed, so deleting the same
        // ID twice fails on the second call with a count of 0.
        Assert.isTrue(1 == getJdbcTemplate().update(DELETE_PRIV_SQL, Long.valueOf(id)));
    }

    @Override
    public Set<PrivilegeData> getPrivilegesForRole(String roleId) {
        List<PrivilegeData> privList = getJdbcTemplate().query(GET_PRIVS_FOR_ROLE_SQL, PRIV_ROW_MAPPER, Long.valueOf(roleId));
        return new LinkedHashSet<PrivilegeData>(privList);  // set to prevent duplicates
    }
    
    @Override
    public Set<GrantedAuthority> getPrivilegesForRoles(Set<String> roles) {
        
        // Returns an immutable empty set, whereas getPrivileges returns a new mutable one for
        // empty input.
        if(roles.isEmpty())
            return Collections.emptySet();
        
        // Parsing into a HashSet collapses strings that name the same number, so "7" and "07" both
        // become 7.
        Set<Long> roleIds = new HashSet<Long>(roles.size());
        for(String role : roles) {
            roleIds.add(Long.valueOf(role));
        }
        
        MapSqlParameterSource parms = new MapSqlParameterSource();
        parms.addValue("ids",roleIds);
        // A privilege linked to several of the roles comes back once per link;
        // SimpleGrantedAuthority compares by its string, so the set below keeps one.
        List<GrantedAuthority> privList = getNamedParameterJdbcTemplate().query(GET_PRIVS_FOR_ROLES_SQL, parms, GA_ROW_MAPPER);
        return new LinkedHashSet<GrantedAuthority>(privList);  // set to prevent duplicates
    }

    @Override
    public Set<PrivilegeData> getAllPrivileges() {
        return new LinkedHashSet<PrivilegeData>(getJdbcTemplate().query(GET_ALL_PRIVS_SQL, PRIV_ROW_MAPPER));
    }

    /**
     * Unlike the HashSet in getPrivilegesForRoles, this list keeps duplicates, which only repeat
     * values in the IN list.
     */
    private static List<Long> stringCollectionToLongs(Collection<String> coll) {
        List<Long> list = new ArrayList<Long>(coll.size());
        for(String item : coll) {
            list.add(Long.valueOf(Long.parseLong(item)));
        }
        return list;
    }
    
    /**
     * Like getPrivilegesForRoles, an empty ids set returns before querying, so no empty IN list is
     * bound.
     */
    @Override
    public Set<PrivilegeData> getPrivileges(Set<String> ids) {
        if(ids.isEmpty())
            return new LinkedHashSet<PrivilegeData>();
        MapSqlParameterSource parms = new MapSqlParameterSource();
        parms.addValue("ids", stringCollectionToLongs(ids));
        return new LinkedHashSet<PrivilegeData>(getNamedParameterJdbcTemplate().query(GET_PRIVS_WITH_IDS_SQL, parms, PRIV_ROW_MAPPER));
    }

    @Override
    public PrivilegeData getPrivilegeByName(String name) {
        // query instead of queryForObject, so that no match yields null
        List<PrivilegeData> list = getJdbcTemplate().query(GET_PRIV_BY_NAME_SQL, PRIV_ROW_MAPPER, name);
        // The query has no ORDER BY, so when several rows share the name, the database decides
        // which one comes first.
        if (list.size() > 0)
            return list.get(0);
        return null;
    }
    
}
