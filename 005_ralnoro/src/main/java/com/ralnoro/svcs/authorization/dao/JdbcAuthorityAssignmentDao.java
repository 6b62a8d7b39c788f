/*
 * Stores and reads grants of authorities to principals in SAS_GRANTED_AUTHS, and turns them into
 * roles (type code 200) and privileges (type code 201), either as domain objects or as Spring
 * Security granted authorities. Principal and authority ids travel as strings and are parsed to
 * long before reaching SQL, so a non-numeric id fails with NumberFormatException before any query
 * runs. setDataSource builds both JDBC templates, so it must be called before any other method.
 * Some reads map rows directly; others gather ids first and then call roleDao to expand roles into
 * their privileges.
 */
package com.ralnoro.svcs.authorization.dao;

import com.ralnoro.svcs.authorization.client.Authority;
import com.ralnoro.svcs.authorization.client.AuthorityType;
import com.ralnoro.svcs.authorization.client.Privilege;
import com.ralnoro.svcs.authorization.client.Role;
import com.ralnoro.svcs.authorization.client.TypedGrantedAuthority;
import com.ralnoro.svcs.data.dao.jdbc.SqlInsert;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowCallbackHandler;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.util.Assert;

public class JdbcAuthorityAssignmentDao implements AuthorityAssignmentDao {
	
	private static final Logger logger = Logger.getLogger(JdbcAuthorityAssignmentDao.class);
			
	protected final static String INSERT_SQL= "insert into SAS_GRANTED_AUTHS (PRINCIPAL_ID, AUTH_ID) values (?, ?)";
	
	protected final static String DELETE_SQL= "delete from SAS_GRANTED_AUTHS where PRINCIPAL_ID = ? and AUTH_ID = ?";
		
	protected final static String COUNT_SQL = "select count(*) from SAS_GRANTED_AUTHS where PRINCIPAL_ID = ? and AUTH_ID = ?";
	
	protected final static String SELECT_SQL = "select id from SAS_GRANTED_AUTHS where PRINCIPAL_ID = ? and AUTH_ID = ?";

	/*
	 * For getGrantedAuthoritiesForPrincipal.  Returns the authorities granted to a single
	 * principal plus the children of those granted authorities.
	 * Columns:
	 * 1: Authority ID
	 * 2: Authority TYPE
	 * 3: Authority NAME
	 */
	protected final static String SELECT_ALL_GRANTED_AUTHORITIES_SQL = 
		"select * from (" +
			"select distinct sa.ID, sa.TYPE_CD, sa.NAME from SAS_AUTHORITIES sa " +
				" inner join SAS_GRANTED_AUTHS sga on sga.AUTH_ID = sa.ID where sga.PRINCIPAL_ID = :principal " +
			" union " +
			"select distinct sa.ID, sa.TYPE_CD, sa.NAME from SAS_AUTHORITIES sa " +
				" inner join SAS_AUTHORITY_ASSIGN saa on sa.ID = saa.CHILD_ID where saa.PARENT_ID in ( " +
				" select sa_b.ID from SAS_AUTHORITIES sa_b " +
					" inner join SAS_GRANTED_AUTHS sga_b on sga_b.AUTH_ID = sa_b.ID where sga_b.PRINCIPAL_ID = :principal) " +
		") t1";
	
	
	/*
	 * For getGrantedAuthoritiesForPrincipals.  Returns the authorities granted to any of the
	 * given principals, each joined with its assigned child authorities (child columns are
	 * null when there are none).
	 * Columns:
	 * 1: Authority ID
	 * 2: Authority TYPE
	 * 3: Authority NAME
	 * 4: Child Authority TYPE
	 * 5: Child Authority ID
	 * 6: Child Authority NAME
	 */	
	protected final static String ALL_GRANTED_AUTHORITIES_FOR_MULTIPLE_PRINCIPALS_SQL =
		"select t1.*, sa2.TYPE_CD as CHILD_TYPE, sa2.ID as CHILD_ID, sa2.NAME as CHILD_NAME from (" + 
			"select sa1.ID, sa1.TYPE_CD, sa1.NAME from SAS_AUTHORITIES sa1 " +
				"inner join SAS_GRANTED_AUTHS sga1 on sa1.ID = sga1.AUTH_ID where sga1.PRINCIPAL_ID in (:principals)" +
		") t1 left outer join SAS_AUTHORITY_ASSIGN saa on t1.ID = saa.PARENT_ID left outer join SAS_AUTHORITIES sa2 on saa.CHILD_ID = sa2.ID";
	
	/*
	 * Authorities granted to a principal plus the children of those granted authorities.
	 * 
	 * Directly granted rows carry -1 as PARENT_ID.  Ordering by type puts roles first,
	 * so a privilege's parent role is already in the map when the privilege is read.
	 */	
	protected final static String SELECT_ALL_SQL =
		"select * from (" +
		 "select distinct sa.*, -1 as PARENT_ID  from SAS_AUTHORITIES sa " +
		 " inner join SAS_GRANTED_AUTHS sga on sga.AUTH_ID = sa.ID where sga.PRINCIPAL_ID = :principal " +
		 " union " +
		 "select distinct sa.*, saa.PARENT_ID as PARENT_ID from SAS_AUTHORITIES sa " +
		 " inner join SAS_AUTHORITY_ASSIGN saa on sa.ID = saa.CHILD_ID where saa.PARENT_ID in (" +
		 " select sa_b.ID from SAS_AUTHORITIES sa_b " +
			" inner join SAS_GRANTED_AUTHS sga_b on sga_b.AUTH_ID = sa_b.ID where sga_b.PRINCIPAL_ID = :principal) " +
		") t1 order by TYPE_CD asc, PARENT_ID asc";
	
	/*
	 * Privileges granted directly to a principal (with -1 as PARENT_ID) plus the children
	 * of all authorities granted to that principal (with their parent's id).
	 */	
	protected final static String SELECT_ALL_PRIVILEGE_ASSIGNMENTS_SQL =
		"select * from (select distinct sa.*, -1 as PARENT_ID from SAS_AUTHORITIES sa " + 
		" inner join SAS_GRANTED_AUTHS sga on sga.AUTH_ID = sa.ID where sga.PRINCIPAL_ID = :principal and sa.TYPE_CD = 201" + 
		" union " + 
		"select distinct sa.*, saa.PARENT_ID as PARENT_ID from SAS_AUTHORITIES sa " +
		" inner join SAS_AUTHORITY_ASSIGN saa on sa.ID = saa.CHILD_ID where saa.PARENT_ID in ( " + 
		" select sa_b.ID from SAS_AUTHORITIES sa_b " +
			" inner join SAS_GRANTED_AUTHS sga_b on sga_b.AUTH_ID = sa_b.ID where sga_b.PRINCIPAL_ID = :principal) " +
		") t1 "+
		" order by TYPE_CD asc, PARENT_ID asc";
		
	/*
	 * All roles assigned directly to the principal.
	 */	
	protected final static String SELECT_ALL_ROLE_ASSIGNMENTS_SQL =
		"select sa.* from SAS_AUTHORITIES sa " + 
			" inner join SAS_GRANTED_AUTHS sga on sga.AUTH_ID = sa.ID where (sga.PRINCIPAL_ID = :principal and sa.TYPE_CD = 200)";
	
	
	/**
	 * Matches on authority name with no type filter, so a privilege whose name is listed also
	 * selects its holders.
	 */
	protected final static String FIND_PRINCIPALS_WITH_ANY_ROLE = 						
						  "select distinct sga.PRINCIPAL_ID from SAS_GRANTED_AUTHS sga " +
								" inner join SAS_AUTHORITIES sa on sga.AUTH_ID = sa.ID where sa.NAME in (:role_names)";
	  			  			
	  /**
	   * Returns principal and authority id pairs rather than bare principals, so
	   * PrincipalToRoleCallbackHandler can group the roles held by each principal.
	   */
	  protected final static String FIND_PRINCIPALS_WITH_ANY_ROLE_BY_ID = 						
					"select distinct PRINCIPAL_ID, AUTH_ID from SAS_GRANTED_AUTHS " +
					"where AUTH_ID in (:role_ids)";
	  
	  /**
	   * A principal passes the HAVING clause only when its count of matching role rows equals the
	   * number of names given: with names {A, B}, a principal granted A and B counts 2 and is
	   * kept, while one granted only A counts 1 and is dropped.
	   */
	  protected final static String FIND_PRINCIPALS_WITH_ALL_ROLES =
		  "select sga.PRINCIPAL_ID from SAS_GRANTED_AUTHS sga " + 
		  " inner join SAS_AUTHORITIES sa " + 
		  " on sga.AUTH_ID = sa.ID where (sa.TYPE_CD = 200 and sa.NAME in (:role_names)) " + 
		  " GROUP BY sga.PRINCIPAL_ID having count(sa.ID) = :role_count";		
  			  	
	/**
	 * Binds a single named parameter, so every grant of the authority is deleted whatever the
	 * principal.
	 */
	protected final static String REVOKE_AUTHORITY_FOR_ALL = "delete from sas_granted_auths where sas_granted_auths.auth_id = :authority_id";
	

	/*
	 * Spring DI Properties
	 */
	RoleDao roleDao;
	/**
	 * Kept only for getDataSource, which SqlInsert in assignAuthority needs; the queries go
	 * through the two templates instead.
	 */
	DataSource dataSource;
	/**
	 * Both templates stay null until setDataSource runs.
	 */
	JdbcTemplate jdbcTemplate;
	NamedParameterJdbcTemplate namedParameterJdbcTemplate;
	
	public JdbcAuthorityAssignmentDao() {
	}
	
	@Autowired
	public void setRoleDao(RoleDao roleDao) {
		this.roleDao = 	roleDao;
	}
	
	@Autowired
	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
		// Creating the templates here ties them to whichever data source was injected last;
		// calling the setter again replaces both.
		jdbcTemplate = new JdbcTemplate(dataSource);
		namedParameterJdbcTemplate = new NamedParameterJdbcTemplate(dataSource);
	}
	
	protected DataSource getDataSource() {
		return dataSource;
	}
	
	protected JdbcTemplate getJdbcTemplate() {
		return this.jdbcTemplate;
	}
	
	protected NamedParameterJdbcTemplate getNamedParameterJdbcTemplate() {
		return this.namedParameterJdbcTemplate;
	}
	
	/*
	 * Inserts a row into the SAS_GRANTED_AUTHS table.
	 */
	public String assignAuthority(String principalId, String authorityId) {
		// SqlInsert gets two BIGINT parameter types matching the two placeholders, and "ID" as the
		// key column name; the string it returns is passed straight to the caller.
		SqlInsert sql = new SqlInsert(getDataSource(), INSERT_SQL, 
				new int[] {Types.BIGINT, Types.BIGINT}, "ID");
		return sql.insert(new Object[] {Long.parseLong(principalId), Long.parseLong(authorityId)});
	}

	public void revokeAuthority(String principalId, String authorityId) {
		// Deletes every row for the pair; when there is none the update affects zero rows and
		// nothing is thrown.
		getJdbcTemplate().update(DELETE_SQL, new Object[] {Long.parseLong(principalId), Long.parseLong(authorityId)});	
	}
	
	public boolean doesPrincipalHaveAuthority(String principalId, String authorityId) {
    	// Only a count of exactly 1 yields true; zero rows, or two or more duplicate rows for the
    	// same pair, yield false.
    	return (getJdbcTemplate().queryForObject(COUNT_SQL, Integer.class, new Object[] {Long.parseLong(principalId), Long.parseLong(authorityId)}) == 1); 
    }

	public String getAssignmentId(String principalId, String authorityId) {
		// queryForObject expects exactly one row; no assignment, or more than one, ends in an
		// exception instead of a value.
		return Long.toString(getJdbcTemplate().queryForObject(SELECT_SQL, Long.class,
				new Object[] { Long.parseLong(principalId),
						Long.parseLong(authorityId) }));
	}
	
	@SuppressWarnings("unchecked")
	public Set<Authority> getAuthoritiesForPrincipal(String principalId) {
                // Shared by every row the mapper sees, keyed by authority id for both roles and
                // privileges, so a privilege met twice (granted directly and also as a child of a
                // granted role) maps to the same object. It is what lets a privilege row find its
                // parent role.
                Map<String, Authority> foundRoles = new HashMap<>();
		MapSqlParameterSource parameters = new MapSqlParameterSource("principal", Long.parseLong(principalId));
		return new LinkedHashSet<Authority>((List<Authority>) this.getNamedParameterJdbcTemplate().query(SELECT_ALL_SQL, parameters, new RowMapper() {
			public Authority mapRow(ResultSet rs, int count) throws SQLException {
				Authority ga = null;
				// Rows arrive with type 200 before type 201 because of the ORDER BY in
				// SELECT_ALL_SQL, so every role is already in foundRoles before any privilege
				// looks up its parent.
				if (rs.getLong("TYPE_CD") == 200L ) {
					String id = Long.toString(rs.getLong("ID"));
					ga = foundRoles.get(id);
					if (ga == null) {
						ga = new Role(id, rs.getString("NAME"));
						foundRoles.put(id, ga);
					}
				}
				else {
                                        String id = Long.toString(rs.getLong("ID"));
                                        if(foundRoles.containsKey(id))
                                            ga = foundRoles.get(id);
                                        else {
                                            ga = new Privilege(id, rs.getString("NAME"));
                                            foundRoles.put(id, ga);
                                        }
					// getLong returns 0 for a SQL null, so wasNull is checked afterwards to tell a
					// null parent from a real one.
					String parentId = Long.toString(rs.getLong("PARENT_ID"));
					// directly granted rows carry -1 as PARENT_ID and have no parent to attach to
					if(!rs.wasNull() && !"-1".equals(parentId)) {
                                                // A parent found here that is not a Role is rejected
                                                // with an SQLException, which also stops the whole
                                                // query.
                                                Authority parentGa = foundRoles.get(parentId);
						if(parentGa instanceof Role) 
							((Role)parentGa).addPrivilege((Privilege)ga);
						else {
							SQLException sqlException = new SQLException("Unsupported parent class type '" + parentGa.getClass().getName() + "' for privilege with id '" + ((Privilege)ga).getId() + "'");
							logger.error(sqlException);
							throw sqlException;
						}
					}
				}
				// Repeated authorities come back as the same instance; the LinkedHashSet then
				// keeps one copy of each in row order.
				return ga;
			}
		}));
	}

	/*
	 * Used to create a set of roles based on an authority assignment
	 */	
	public Set<Role> getRolesForPrincipal(String principalId) {
		MapSqlParameterSource parameters = new MapSqlParameterSource();
		parameters.addValue("principal", Long.parseLong(principalId));
		return new LinkedHashSet<Role>(getNamedParameterJdbcTemplate().query(SELECT_ALL_ROLE_ASSIGNMENTS_SQL, parameters, new RowMapper<Role>() {
			public Role mapRow(ResultSet rs, int count) throws SQLException {
				// The query already filters on type 200; this assertion throws
				// IllegalArgumentException if a row of any other type is ever returned.
				Assert.isTrue(200L == rs.getLong("TYPE_CD"), "Type of authority isn't ROLE");
				String id = Long.toString(rs.getLong("ID"));
				return new Role(id, rs.getString("NAME"));
			}
		}));
	}
	
	/*
	 * Used to create a set of privileges based on an authority assignment
	 */	
	@SuppressWarnings("unchecked")
	public Set<Privilege> getPrivilegesForPrincipal(String principalId) {
		MapSqlParameterSource parameters = new MapSqlParameterSource();
		parameters.addValue("principal", Long.parseLong(principalId));
		return new LinkedHashSet<Privilege>((List<Privilege>) this.getNamedParameterJdbcTemplate().query(SELECT_ALL_PRIVILEGE_ASSIGNMENTS_SQL, parameters, new RowMapper() {
			public Privilege mapRow(ResultSet rs, int count) throws SQLException {
				// The direct branch of the query filters on type 201 but the child branch does
				// not, so this assertion is what throws IllegalArgumentException if a child of a
				// granted authority has another type.
				Assert.isTrue(201L == rs.getLong("TYPE_CD"), "Type of authority isn't PRIVILEGE");
				String id = Long.toString(rs.getLong("ID"));
				return new Privilege(id, rs.getString("NAME"));
			}
		}));
	}

	
	/**
	 * Pairs an authority's id and numeric type with a TypedGrantedAuthority built from its name.
	 * Type 200 maps to ROLE, 201 to PRIVILEGE, and any other code to a null type.
	 */
	static class IdTypeGrantedAuthority {
		String id;
		long type;
		GrantedAuthority ga;
		public IdTypeGrantedAuthority(String id, long type, String name) {
	        this.id = id;
	        this.type = type;
	        this.ga = new TypedGrantedAuthority(name, 
	        				type == 200L ? AuthorityType.ROLE : type == 201L ? AuthorityType.PRIVILEGE : null);
		}
	}
	
	/*
	 * Builds the granted authorities of a single principal, including the privileges of its roles
	 */
	@SuppressWarnings("unchecked")
	public Set<GrantedAuthority> getGrantedAuthoritiesForPrincipal(String principalId) {
		
		MapSqlParameterSource parameters = new MapSqlParameterSource("principal", Long.parseLong(principalId));
		
		// The query returns the principal's own grants together with their direct children; only
		// the type and id of each row decide what happens next.
		List<IdTypeGrantedAuthority> gasIds = getNamedParameterJdbcTemplate().query(SELECT_ALL_GRANTED_AUTHORITIES_SQL, parameters, new RowMapper<IdTypeGrantedAuthority>() {
			public IdTypeGrantedAuthority mapRow(ResultSet rs, int rowNum) throws SQLException {
				return new IdTypeGrantedAuthority(Long.toString(rs.getLong("ID")), rs.getLong("TYPE_CD"), rs.getString("NAME"));
			}		
		});
		

		return convertAndFetchDaoGrantedAuthorities(gasIds);
	}
	
	/**
	 * Privileges are added as they come, while roles are only collected as ids and expanded
	 * through roleDao.getRolesByIds, so a role's privileges come from RoleData rather than from
	 * the query rows. A type other than 200 or 201 throws IllegalStateException and nothing is
	 * returned.
	 */
	private Set<GrantedAuthority> convertAndFetchDaoGrantedAuthorities(Collection<IdTypeGrantedAuthority> gasIds) {
		Set<String> roleIds = new HashSet<String>(gasIds.size());
		Set<GrantedAuthority> gas = new HashSet<GrantedAuthority>(gasIds.size());
		for (IdTypeGrantedAuthority itga : gasIds) {
			if(201L == itga.type) {
				gas.add(itga.ga);
			}
			else if(200L == itga.type) {
				roleIds.add(itga.id);
			}
			else throw new IllegalStateException("Unsupported granted authority type "+itga.type);
		}
		
		// This makes a single roleDao call per principal, including when roleIds is empty.
		Set<RoleData> rds = roleDao.getRolesByIds(roleIds);
		addRolesAndDescendants(rds, gas);
		return gas;
	}
	
	/**
	 * Each role contributes itself plus one PRIVILEGE entry per privilege it holds. Entries are
	 * added to the caller's set, so duplicates collapse according to TypedGrantedAuthority
	 * equality.
	 */
	private void addRolesAndDescendants(Set<RoleData> roles, Set<GrantedAuthority> gas) {
		for (RoleData role : roles) {
			gas.add(new TypedGrantedAuthority(role.getAuthority(), AuthorityType.ROLE));
			for(PrivilegeData privilege : role.getPrivileges()) {
				gas.add(new TypedGrantedAuthority(privilege.getAuthority(), AuthorityType.PRIVILEGE));
			}
		}
	}

	public Set<String> getPrincipalsWithAnyRole(Set<String> roleNames) {
		// The early return avoids expanding an empty collection into an empty IN list, which many
		// databases reject as invalid SQL.
		if (roleNames.isEmpty()) {
			return new LinkedHashSet<String>();
		}
		return new LinkedHashSet<String>(getNamedParameterJdbcTemplate().queryForList(FIND_PRINCIPALS_WITH_ANY_ROLE, new MapSqlParameterSource("role_names", roleNames), String.class));
	}
	
	public Set<String> getPrincipalsWithAllRoles(Set<String> roleNames){
		MapSqlParameterSource params = new MapSqlParameterSource("role_names", roleNames);
		// The size of the name set becomes the HAVING target, so the result depends on each name
		// occurring once in the set.
		params.addValue("role_count", roleNames.size());
		return new LinkedHashSet<String>(getNamedParameterJdbcTemplate().queryForList(FIND_PRINCIPALS_WITH_ALL_ROLES, params, String.class));
	}
	

	/*
	 * Revokes a particular authority from all principals
	 */
	public int revokeAuthorityForAllPrincipals(String authorityId) {
		// Returns the number of grant rows removed, or 0 when the authority was not granted to
		// anyone.
		return this.getNamedParameterJdbcTemplate().update(REVOKE_AUTHORITY_FOR_ALL, new MapSqlParameterSource("authority_id",
				Long.parseLong(authorityId)));
	}

	/**
	 * A row callback handler which gleans a set of roles assigned to a common principal.
	 *
	 */
	private class PrincipalToRoleCallbackHandler implements RowCallbackHandler {
		/**
		 * Keyed by the principal id read as a number and converted to a string; role ids are read
		 * as strings so they can match the string keys that roleDao returns.
		 */
		Map<String, Set<String>> principalToRoleIds = new HashMap<String, Set<String>>();
		
		public  void processRow(ResultSet rs) throws SQLException {
			String principalId = Long.toString(rs.getLong("PRINCIPAL_ID"));
			String roleId = rs.getString("AUTH_ID");
			// The first row for a principal creates its set; later rows add to it, and a role met
			// twice is stored once.
			Set<String> roleIds = principalToRoleIds.get(principalId);
			if(roleIds == null) {
				roleIds = new LinkedHashSet<String>();
				principalToRoleIds.put(principalId, roleIds);
			}
			roleIds.add(roleId);
		}		
	}

	/**
	 * Returns the principals whose granted roles together hold all of the given privileges.
	 */
	public Set<String> getPrincipalsWithAllPrivileges(Set<String> privNames) {
		// Maps each role id to the privilege names that role holds; with no such roles no
		// principal can qualify, so the method returns at once.
		Map<String, Set<String>> roleIdsToPrivs = roleDao.findRolesWithAnyPrivileges(privNames);
		if(roleIdsToPrivs == null || roleIdsToPrivs.size() == 0) return Collections.emptySet();
		
		PrincipalToRoleCallbackHandler handler = new PrincipalToRoleCallbackHandler();
		Set<String> keySet = roleIdsToPrivs.keySet();
		// The ids are converted to Long so the IN list binds numeric values against the AUTH_ID
		// column.
		Set<Long> longIds = new HashSet<Long>(keySet.size());
		for(String idStr : keySet) {
			longIds.add(Long.parseLong(idStr));
		}

		getNamedParameterJdbcTemplate().query(FIND_PRINCIPALS_WITH_ANY_ROLE_BY_ID, new MapSqlParameterSource("role_ids", longIds), handler);
		
		Map<String, Set<String>> principalToRoleIds = handler.principalToRoleIds;
		LinkedHashSet<String> ret = new LinkedHashSet<String>();
		if(principalToRoleIds.size() == 0) return Collections.emptySet();
		Set<String> principals = principalToRoleIds.keySet();
		// Example: for privNames {p1, p2}, with role 10 holding {p1} and role 11 holding {p2}, a
		// principal granted roles 10 and 11 gathers {p1, p2} and is kept, while one granted only
		// role 10 gathers {p1} and is left out.
		for(String principal: principals) {
			Set<String> roleIds = principalToRoleIds.get(principal);
			Set<String> privs = new LinkedHashSet<String>();
			for(String roleId : roleIds) {
				Set<String> rolePrivs = roleIdsToPrivs.get(roleId);
				privs.addAll(rolePrivs);
			}
			// The check runs on the union over all of the principal's roles, so no single role
			// needs to hold every privilege.
			if(privs.containsAll(privNames)) {
				ret.add(principal);
			}
		}
		return ret;
	}

	/**
	 * Fed one row per pair of granted authority and child by the left outer join, so the same
	 * authority can appear in many rows: once for each child and once for each principal holding
	 * it. Keying by id converts each authority only once, and the first row seen decides its name
	 * and type.
	 */
	static private final class GrantedAuthorityRowMapper implements RowCallbackHandler {
		private final Map<Long, GrantedAuthority> map = new HashMap<Long, GrantedAuthority>();
		
		public  void processRow(ResultSet rs) throws SQLException {
			long id = rs.getLong("ID");
			if(!map.containsKey(id)) {
				map.put(id, new IdTypeGrantedAuthority(Long.toString(id), rs.getLong("TYPE_CD"), rs.getString("NAME")).ga);
			}
			// child columns are null when the authority has no assigned children
			String childName = rs.getString("CHILD_NAME");
			if(null != childName)  {
				// Each child is stored as an entry of its own beside its parent; only direct
				// children appear, because the query joins SAS_AUTHORITY_ASSIGN a single time.
				long childId = rs.getLong("CHILD_ID");
				if(!map.containsKey(childId)) {
					map.put(childId,  new IdTypeGrantedAuthority(Long.toString(childId), rs.getLong("CHILD_TYPE"), childName).ga);
				}
			}
		}		
	}

	/*
	 * Collects the distinct authorities granted to any of the principals, plus the direct
	 * children of each granted authority.
	 */
	public Set<GrantedAuthority> getGrantedAuthoritiesForPrincipals(
			Set<String> principalIds) {
		// A null or empty set returns a new, mutable empty set and skips the query, which would
		// otherwise get an empty IN list.
		if(null == principalIds || principalIds.size() == 0) return new HashSet<GrantedAuthority>();
		
		List<Long> sidIds = new ArrayList<Long>(principalIds.size());
		for(String id : principalIds) sidIds.add(Long.parseLong(id));
		
		MapSqlParameterSource parameters = new MapSqlParameterSource("principals", sidIds);
		GrantedAuthorityRowMapper rowMapper = new GrantedAuthorityRowMapper();
        // The handler collects the authorities in its own map, so the return value of query is not
        // used.
        this.getNamedParameterJdbcTemplate().query(ALL_GRANTED_AUTHORITIES_FOR_MULTIPLE_PRINCIPALS_SQL, parameters, rowMapper);
        		
		// The map values are copied into a fresh set, so callers never hold the handler's internal
		// map.
		return new HashSet<GrantedAuthority>(rowMapper.map.values());
	}
	
	
}
