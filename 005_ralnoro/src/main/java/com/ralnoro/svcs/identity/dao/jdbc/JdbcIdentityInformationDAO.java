/*
 * Reads users and groups from three tables through Spring JDBC and maps each row to a User or
 * Group holding only an id and a display name. setDataSource must run before any lookup, because
 * it builds every SqlQuery object and the NamedParameterJdbcTemplate; until then those fields are
 * null. One UserMapper and one GroupMapper do all row mapping: the query subclasses hand them back
 * on each execution, and findUsers passes its mapper to the template directly. Multi-row lookups
 * copy their lists into HashSets, and existence checks run count queries through the template's
 * plain JdbcOperations.
 */
package com.ralnoro.svcs.identity.dao.jdbc;

import com.ralnoro.svcs.identity.client.Group;
import com.ralnoro.svcs.identity.client.Identity;
import com.ralnoro.svcs.identity.client.User;
import com.ralnoro.svcs.identity.dao.IdentityInformationDAO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcOperations;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.SqlParameter;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.object.SqlQuery;

/**
 * Implementation of IdentityInformationDAO that reads identity information from a database store. It
 * should be noted that findGroupsForUser and all the "Contains" methods are not implemented.
 */
public class JdbcIdentityInformationDAO implements IdentityInformationDAO {
  
  // our tables
  private static final String TABLE_USERS = "SAS_USERS";
  private static final String TABLE_GROUPS = "SAS_GROUPS";
  private static final String TABLE_GROUP_MEMBERSHIP = "SAS_GROUP_MEMBERSHIP";
  
  // our columns
  private static final String COLUMN_DISPLAY_NAME = "DISPLAY_NAME";
  /**
   * Both row mappers read columns by name, and DISPLAY_NAME is shared by the user and group
   * tables, so these names must match the result columns of every select that feeds the mappers.
   */
  private static final String COLUMN_USER_ID = "USER_ID";
  private static final String COLUMN_GROUP_ID = "GROUP_ID";
  
  // select * from SAS_USERS
  private static final String FIND_ALL_USERS = "select * from " + TABLE_USERS;
  
  // select * from SAS_USERS where USER_ID = ?
  private static final String FIND_USER_BY_ID = "select * from " + TABLE_USERS + " where " + COLUMN_USER_ID + " = ?";
  
  // select * from SAS_USERS where USER_ID in (:userids)
  private static final String FIND_USERS_BY_IDS = "select * from " + TABLE_USERS + " where " + COLUMN_USER_ID + " in (:userids)";
  
  // select * from SAS_GROUPS
  private static final String FIND_ALL_GROUPS = "select * from " + TABLE_GROUPS;
  
  // select * from SAS_GROUPS where GROUP_ID = ?
  private static final String FIND_GROUP_BY_ID = "select * from " + TABLE_GROUPS + " where " + COLUMN_GROUP_ID + " = ?";
  
  // select u.* from SAS_USERS u inner join SAS_GROUP_MEMBERSHIP on u.USER_ID = SAS_GROUP_MEMBERSHIP.USER_ID where
  // SAS_GROUP_MEMBERSHIP.GROUP_ID = ?
  private static final String FIND_USERS_IN_GROUP = "select u.* from " + TABLE_USERS + " u inner join " + TABLE_GROUP_MEMBERSHIP
                                                    + " on u." + COLUMN_USER_ID + " = " + TABLE_GROUP_MEMBERSHIP + "." + COLUMN_USER_ID + " where "
                                                    + TABLE_GROUP_MEMBERSHIP + "." + COLUMN_GROUP_ID + " = ?";

  // select count(USER_ID) from SAS_USERS where USER_ID = ?
  private static final String USER_EXISTS = "select count(" + COLUMN_USER_ID + ") from " + TABLE_USERS + " where " + COLUMN_USER_ID
                                            + " = ?";
  
  // select count(GROUP_ID) from SAS_GROUPS where GROUP_ID = ?
  private static final String GROUP_EXISTS = "select count(" + COLUMN_GROUP_ID + ") from " + TABLE_GROUPS + " where " + COLUMN_GROUP_ID
                                             + " = ?";
  
  /**
   * The mappers are created once in the constructor and shared by all queries; they keep no
   * per-row state, so one instance maps every row.
   */
  private UserMapper userMapper;
  private GroupMapper groupMapper;
  private UserQuery findAllUsersQuery;
  private UserQuery findUserByIdQuery;
  private GroupQuery findAllGroupsQuery;
  private GroupQuery findGroupByIdQuery;
  private UserQuery findGroupMembersQuery;
  private NamedParameterJdbcTemplate template;
  
  public JdbcIdentityInformationDAO() {
    userMapper = new UserMapper();
    groupMapper = new GroupMapper();
  }
  
  /**
   * Each query with one VARCHAR parameter binds it to the single ? in its SQL; calling this again
   * replaces every query and the template with ones bound to the new source.
   */
  public void setDataSource(DataSource ds) {
    
    findAllUsersQuery = new UserQuery(ds, FIND_ALL_USERS);
    
    findUserByIdQuery = new UserQuery(ds, FIND_USER_BY_ID, new SqlParameter(Types.VARCHAR));
    
    findAllGroupsQuery = new GroupQuery(ds, FIND_ALL_GROUPS);
    
    findGroupByIdQuery = new GroupQuery(ds, FIND_GROUP_BY_ID, new SqlParameter(Types.VARCHAR));
    
    findGroupMembersQuery = new UserQuery(ds, FIND_USERS_IN_GROUP, new SqlParameter(Types.VARCHAR));
    
    this.template = new NamedParameterJdbcTemplate(ds);
  }
  
  @Override
  public User findUser(String userid) {
    // SqlQuery.findObject yields null when no row matches and throws when more than one row has
    // the id, so a duplicate USER_ID surfaces as an exception rather than an arbitrary pick.
    return findUserByIdQuery.findObject(userid);
  }
  
  @Override
  public Set<User> findAllUsers() {
    List<User> users = findAllUsersQuery.execute();
    
    // Copying into a HashSet keeps only one of any rows that User's equals treats as equal, and
    // drops the order of the select.
    return new HashSet<User>(users);
  }
  
  @Override
  public Group findGroup(String groupid) {
    return findGroupByIdQuery.findObject(groupid);
  }
  
  @Override
  public Set<Group> findAllGroups() {
    List<Group> groups = findAllGroupsQuery.execute();
    return new HashSet<Group>(groups);
  }
  
  @Override
  public Set<User> findGroupMembers(String groupid) {
    
    // The group id fills the ? on the membership table's GROUP_ID; a user listed twice for the
    // group yields two rows before the set copy.
    List<User> users = findGroupMembersQuery.execute(groupid);
    
    return new HashSet<User>(users);
  }
  
  @Override
  public boolean userExists(String userid) {
    
    JdbcOperations ops = template.getJdbcOperations();

    // An ungrouped count always returns exactly one row, so queryForObject always gets a value;
    // the result is true only when the count is exactly 1, and 0 gives false.
    return ops.queryForObject(USER_EXISTS, Integer.class, new Object[] { userid }) == 1;
  }
  
  @Override
  public boolean groupExists(String groupid) {
    JdbcOperations ops = template.getJdbcOperations();

    return ops.queryForObject(GROUP_EXISTS, Integer.class, new Object[] { groupid }) == 1;
  }
  
  /**
   * Base class for executing queries regarding Identity information.
   * 
   * @param <T> The type of identity information this query retrieves.
   */
  private abstract class IdentityQuery<T> extends SqlQuery<T> {
    
    /**
     * 
     * @param ds the data source on which to run the query
     * @param sql the query sql
     * @param sqlParm the parameters required by the query sql.
     */
    public IdentityQuery(DataSource ds, String sql, SqlParameter... sqlParm) {
      // Parameters are declared in order, matching the ? placeholders from left to right. They
      // must be declared here because SqlQuery compiles on its first execution and rejects
      // declarations after that.
      super(ds, sql);
      // A null array arrives only if a caller explicitly passes null for the varargs; a call with
      // no parameters resolves to the two-argument constructor instead.
      if (sqlParm != null) {
        for (int i = 0; i < sqlParm.length; i++) {
          super.declareParameter(sqlParm[i]);
        }
      }
    }
    
    /**
     * a constructor for a query which takes no parameters.
     * 
     * @param ds the data source on which to run the query
     * @param sql the query sql
     */
    public IdentityQuery(DataSource ds, String sql) {
      super(ds, sql);
    }
    
  }
  
  /**
   * Implements an SQL query that returns User objects.
   */
  private final class UserQuery extends IdentityQuery<User> {
    
    public UserQuery(DataSource ds, String sql, SqlParameter... sparm) {
      super(ds, sql, sparm);
    }
    
    public UserQuery(DataSource ds, String sql) {
      super(ds, sql);
    }
    
    @Override
    protected RowMapper<User> newRowMapper(Object[] parameters, @SuppressWarnings("rawtypes") Map context) {
      // SqlQuery calls this on each execution; returning the shared mapper avoids building a new
      // one per query.
      return userMapper;
    }
    
  }
  
  /**
   * Implements an SQL query that returns Group objects.
   */
  private final class GroupQuery extends IdentityQuery<Group> {
    
    public GroupQuery(DataSource ds, String sql, SqlParameter... sparm) {
      super(ds, sql, sparm);
    }
    
    public GroupQuery(DataSource ds, String sql) {
      super(ds, sql);
    }
    
    @Override
    protected RowMapper<Group> newRowMapper(Object[] parameters, @SuppressWarnings("rawtypes") Map context) {
      return groupMapper;
    }
    
  }
  
  private final class UserMapper implements RowMapper<User> {
    
    @Override
    public User mapRow(ResultSet rs, int rowNum) throws SQLException {
      
      User ret = new User();
      // Columns are read by name, and FIND_USERS_IN_GROUP selects u.*, so the join gives this
      // mapper the same columns as a plain user select.
      ret.setId(rs.getString(COLUMN_USER_ID));
      ret.setDisplayName(rs.getString(COLUMN_DISPLAY_NAME));
      return ret;
    }
    
  }
  
  private final class GroupMapper implements RowMapper<Group> {
    
    @Override
    public Group mapRow(ResultSet rs, int rowNum) throws SQLException {
      
      Group ret = new Group();
      // Only the group-table selects carry GROUP_ID, and only the group queries use this mapper.
      ret.setId(rs.getString(COLUMN_GROUP_ID));
      ret.setDisplayName(rs.getString(COLUMN_DISPLAY_NAME));
      return ret;
    }
    
  }
  
  @Override
  public Set<Group> findGroupsForUser(String userid) {
    throw new RuntimeException("NOT YET IMPLEMENTED: IdentityInformationDAO.findGroupsForUser");
  }
  
  @Override
  public Set<Identity> findIdentitiesContainingString(String containingString) {
    throw new RuntimeException("NOT YET IMPLEMENTED: IdentityInformationDAO.findIdentitiesContainingString");
  }
  
  @Override
  public Set<User> findUsersContainingString(String containingString) {
    throw new RuntimeException("NOT YET IMPLEMENTED: IdentityInformationDAO.findUsersContainingString");
  }
  
  @Override
  public Set<Group> findGroupsContainingString(String containingString) {
    throw new RuntimeException("NOT YET IMPLEMENTED: IdentityInformationDAO.findGroupsContainingString");
  }
  
  @Override
  public Set<User> findUsers(Collection<String> userIds) {
    // The collection bound to :userids is expanded into one placeholder per element, so three ids
    // become in (?, ?, ?); the rows go through the shared userMapper and are then copied into a
    // set.
    return new HashSet<User>(template.query(FIND_USERS_BY_IDS, new MapSqlParameterSource("userids", userIds), userMapper));
  }
  
}
