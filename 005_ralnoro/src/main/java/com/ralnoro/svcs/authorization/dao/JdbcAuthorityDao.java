/*
 * Shared JDBC support for DAOs that keep authority rows in SAS_AUTHORITIES. setDataSource builds a
 * JdbcTemplate and a NamedParameterJdbcTemplate over one DataSource, and subclasses reach them
 * through the protected getters. createAuthority inserts one row through SqlInsert,
 * createGrantedAuthorities repeats that for each element of a set, and updateAuthority rewrites an
 * existing row by its numeric ID. setDataSource must run before any other method, because the
 * templates stay null until then.
 */
package com.ralnoro.svcs.authorization.dao;

import com.ralnoro.svcs.data.dao.jdbc.SqlInsert;

import java.sql.Types;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.util.Assert;

/**
 * Provides functionality that is common to all JDBC base implementations that
 * have to deal with GrantedAuthority objects.
 */
public abstract class JdbcAuthorityDao {

    /**
     * Seven placeholders, bound in column order by createAuthority; the types array there must
     * keep the same order, with TYPE_CD bound as BIGINT and the rest as VARCHAR.
     */
    private static final String CREATE_GA_SQL = "insert into " + JdbcDaoConstants.TABLE_SAS_AUTHORITIES + " (" + JdbcDaoConstants.COLUMN_NAME + ", " + JdbcDaoConstants.COLUMN_DISPLAY_NAME + ", " + JdbcDaoConstants.COLUMN_DESCRIPTION
            + ", " + JdbcDaoConstants.COLUMN_CREATED_BY + ", " + JdbcDaoConstants.COLUMN_MODIFIED_BY + ", " + JdbcDaoConstants.COLUMN_COMPONENT + ", " + JdbcDaoConstants.COLUMN_TYPE + ") values (?, ?, ?, ?, ?, ?, ?)";

    /**
     * CREATED_BY and TYPE_CD are left out, so an update never changes those two columns; the last
     * placeholder takes the row ID.
     */
    private static final String UPDATE_GA_SQL = "update " + JdbcDaoConstants.TABLE_SAS_AUTHORITIES + " set " + JdbcDaoConstants.COLUMN_NAME + " = ?, " + JdbcDaoConstants.COLUMN_DISPLAY_NAME + " = ?, " + JdbcDaoConstants.COLUMN_DESCRIPTION
            + " = ?, " + JdbcDaoConstants.COLUMN_MODIFIED_BY + " = ?, " + JdbcDaoConstants.COLUMN_COMPONENT + " = ? where id = ?";

    /**
     * Date/time pattern for grant timestamps.
     */
    protected String datetimeFormatString = "yyyy-MM-dd HH:mm:ss.SSSS";

    DataSource dataSource;
    JdbcTemplate jdbcTemplate;
    NamedParameterJdbcTemplate namedParameterJdbcTemplate;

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

    protected String createAuthority(AuthorityData ga) {
        // The final argument names the ID column; the string that insert returns is what
        // createPrivilege passes back and what createGrantedAuthorities uses as its map key.
        SqlInsert sql = new SqlInsert(getDataSource(), CREATE_GA_SQL, new int[] { Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.BIGINT }, JdbcDaoConstants.COLUMN_ID);
        return sql.insert(new Object[] { ga.getAuthority(), ga.getDisplayNameLeId(), ga.getDescriptionLeId(), ga.getCreatedBy(), ga.getLastModifiedBy(), ga.getComponent(), ga.getObjectType() });
    }

    protected <K extends AuthorityData> Map<String, K> createGrantedAuthorities(Set<K> gas) {
        // Each element costs one separate insert, and the map goes from each returned ID to the
        // object that produced it, so a set of two yields two entries.
        Map<String, K> authorities = new HashMap<String, K>(gas.size());
        for (K ga : gas) {
            String id = createAuthority(ga);
            authorities.put(id, ga);
        }
        return authorities;
    }

    protected void updateAuthority(AuthorityData ga) {
        // An object without an ID has no row to update, so the call returns quietly instead of
        // failing.
        if (ga.getId() == null)
            // non-persisted grant?!
            return;

        // Spring's Assert throws IllegalArgumentException unless exactly one row changed, so an ID
        // with no row gives 0 and fails; Long.valueOf throws NumberFormatException on a
        // non-numeric ID.
        Assert.isTrue(1 == getJdbcTemplate().update(UPDATE_GA_SQL, new Object[] { ga.getAuthority(), ga.getDisplayNameLeId(), ga.getDescriptionLeId(), ga.getLastModifiedBy(), ga.getComponent(), Long.valueOf(ga.getId()) }));
    }

    /**
     * @return the datetimeFormatString
     */
    public String getDatetimeFormatString() {
        return datetimeFormatString;
    }

    /**
     * Set this to a string that is accepted by <code>SimpleDateFormat</code>.
     * 
     * @param datetimeFormatString
     *            the datetimeFormatString to set
     */
    public void setDatetimeFormatString(String datetimeFormatString) {
        this.datetimeFormatString = datetimeFormatString;
    }

}
