/*
 * Stores and loads roles and their privilege links through JDBC, using SAS_AUTHORITIES for role
 * and privilege rows and SAS_AUTHORITY_ASSIGN for parent/child links. Read queries return each
 * matched role as a top-level row (PARENT_ID -1) plus each child row under its parent, ordered so
 * TYPE_CD 200 rows come before 201 rows. RoleCallbackHandler turns these rows into RoleData
 * graphs. Writes persist privileges through the injected PrivilegeDao, then compare the requested
 * privileges with the stored links to insert or delete assignment rows. The privilege lookups
 * group link rows by role id to answer "any" and "all" questions.
 */
package com.ralnoro.svcs.authorization.dao;

import com.ralnoro.svcs.data.vendor.DatabaseVendor;
import com.ralnoro.svcs.data.vendor.DatabaseVendorUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.RowCallbackHandler;
import org.springframework.util.Assert;
import org.springframework.util.StringUtils;

/**
 * Role-specific queries and link maintenance; creating and updating the authority row itself is
 * delegated to the inherited createAuthority and updateAuthority.
 */
public class JdbcRoleDao extends JdbcAuthorityDao implements RoleDao {

    private static final Logger logger = Logger.getLogger(JdbcRoleDao.class);


    /**
     * The same authority can come back twice, once as a top-level row with PARENT_ID -1 and once
     * under each parent. The handler makes a new object for each row, and only a role's top-level
     * row goes into byId.
     */
    protected static final String GET_ROLES_AND_PRIVS_SQL = "select t1.* from " //
            + "(select distinct sa.*, -1 as PARENT_ID from SAS_AUTHORITIES sa " //
            + "where sa.ID in (:ids) " // Role Id
            + " union " //
            + "select distinct sa_b.*, SAS_AUTHORITY_ASSIGN.PARENT_ID from SAS_AUTHORITIES sa_b " //
            + " inner join SAS_AUTHORITY_ASSIGN on sa_b.ID = SAS_AUTHORITY_ASSIGN.CHILD_ID " //
            + "where SAS_AUTHORITY_ASSIGN.PARENT_ID in (:ids)) t1 " // Role Id
            + " order by t1.TYPE_CD asc, t1.PARENT_ID asc, t1.ID asc";// Role or Privilege

    protected static final String DELETE_ROLE_SQL = "delete from SAS_AUTHORITIES where ID = ?";

    /**
     * Clears every link in which the role is either parent or child, so no link rows point at the
     * deleted authority.
     */
    protected static final String DELETE_ROLE_TERADATA_CASCADES_SQL = "delete from SAS_AUTHORITY_ASSIGN where PARENT_ID = ? or CHILD_ID = ?";

    protected static final String ASSOCIATE_GA_SQL = "insert into SAS_AUTHORITY_ASSIGN (PARENT_ID, CHILD_ID) values (?, ?)";

    /**
     * The second branch takes every TYPE_CD 201 row that has any parent; the handler later drops
     * those whose parent is not a loaded role.
     */
    protected static final String GET_ALL_ROLES_SQL = "select t1.* from (select distinct sa.*, -1 as PARENT_ID from SAS_AUTHORITIES sa " //
            + "where sa.TYPE_CD = '200' " // Role
            + " union " //
            + "select distinct sa_b.*, SAS_AUTHORITY_ASSIGN.PARENT_ID from SAS_AUTHORITIES sa_b " //
            + " inner join SAS_AUTHORITY_ASSIGN on sa_b.ID = SAS_AUTHORITY_ASSIGN.CHILD_ID " //
            + "where sa_b.TYPE_CD = '201') t1 " // Privilege
            + " order by t1.TYPE_CD asc, t1.PARENT_ID asc, t1.ID asc";

    protected static final String REMOVE_PRIVILEGE_SQL = "delete from SAS_AUTHORITY_ASSIGN where PARENT_ID = ? and CHILD_ID = ?";

    protected static final String REMOVE_ALL_PRIVILEGES = "delete from sas_authority_assign where parent_id = ?";

    /**
     * The second branch finds children of any authority with that name, joined through sa_c, so
     * the role's privileges come back even though only the name is known.
     */
    protected static final String GET_ROLE_BY_NAME = "select t1.* from (select distinct sa.*, -1 as PARENT_ID from SAS_AUTHORITIES sa "
            + "where sa.NAME = :name "
            + " union "
            + "select distinct sa_b.*, SAS_AUTHORITY_ASSIGN.PARENT_ID from SAS_AUTHORITIES sa_b "
            + " inner join SAS_AUTHORITY_ASSIGN on sa_b.ID = SAS_AUTHORITY_ASSIGN.CHILD_ID "
            + "inner join SAS_AUTHORITIES sa_c on SAS_AUTHORITY_ASSIGN.PARENT_ID = sa_c.ID "
            + "where sa_c.NAME = :name) t1 "
            + " order by t1.TYPE_CD asc, t1.PARENT_ID asc, t1.ID asc";

    protected static final String UPDATE_ROLE_LABELED_ENTITIES = "update SAS_AUTHORITIES set DISPLAY_NAME = ?, DESCRIPTION = ? where ID = ?";

    /**
     * The caller supplies the % wildcards; any role whose name matches brings its children along.
     */
    protected static final String SEARCH_ROLE_CONTAINS = "select t1.* from (select distinct sa.*, -1 as PARENT_ID from SAS_AUTHORITIES sa "
            + "where sa.NAME like :containsString "
            + " union "
            + "select distinct sa_b.*, SAS_AUTHORITY_ASSIGN.PARENT_ID from SAS_AUTHORITIES sa_b "
            + " inner join SAS_AUTHORITY_ASSIGN on sa_b.ID = SAS_AUTHORITY_ASSIGN.CHILD_ID "
            + "inner join SAS_AUTHORITIES sa_c on SAS_AUTHORITY_ASSIGN.PARENT_ID = sa_c.ID "
            + "where sa_c.NAME like :containsString) t1 "
            + " order by t1.TYPE_CD asc, t1.PARENT_ID asc, t1.ID asc";


    /**
     * Used by createRole and updateRole to create, update and list privileges; must be injected
     * before those are called.
     */
    protected PrivilegeDao privilegeDao;

    @Autowired
    public void setPrivilegeDao(PrivilegeDao privilegeDao) {
        this.privilegeDao = privilegeDao;
    }


    /**
     * A privilege is written only if both its authority name and display-name id have text,
     * meaning not null, not empty and not only whitespace.
     */
    public static boolean canPersist(PrivilegeData p) {
        return StringUtils.hasText(p.getAuthority())
                && StringUtils.hasText(p.getDisplayNameLeId());
    }

    

    @Override
    public String createRole(RoleData role) {
        // The id must be set on the role before the loop, because the link inserts below use it as
        // PARENT_ID.
        role.setId(createAuthority(role));
        if (role.getPrivileges() != null && role.getPrivileges().size() > 0) {
            for (PrivilegeData p : role.getPrivileges()) {
                boolean canPersist = canPersist(p);
                // Privileges without an id are created and get the new id; those with an id are
                // updated; privileges failing canPersist are neither created nor updated.
                if (p.getId() == null && canPersist) {
                    p.setId(privilegeDao.createPrivilege(p));
                } else if (canPersist) {
                    privilegeDao.updatePrivilege(p);
                }
            }
            // Links only privileges not already assigned, judged by PrivilegeData's own equality
            // rather than by id as updateRole does.
            Set<PrivilegeData> toAssign = new HashSet<PrivilegeData>(role.getPrivileges());
            toAssign.removeAll(privilegeDao.getPrivilegesForRole(role.getId()));
            for (PrivilegeData p : toAssign) {
                addAuthorityToRole(role.getId(), p.getId());
            }
        }
        return role.getId();
    }

    /**
     * Builds roles from rows of the union queries; relies on their ordering so a role's top-level
     * row is processed before its child rows.
     */
    class RoleCallbackHandler implements RowCallbackHandler {
        /**
         * Holds only top-level roles; byName maps the same objects by authority name.
         */
        Map<String, RoleData> byId = new HashMap<String, RoleData>();
        Map<String, RoleData> byName = new HashMap<String, RoleData>();

        @Override
        public void processRow(ResultSet rs) throws SQLException {
            long objectType = rs.getLong("TYPE_CD");
            // TYPE_CD 200 marks a role; any other code becomes a PrivilegeData.
            AuthorityData auth = objectType == 200 ? new RoleData() : new PrivilegeData();
            // getLong returns 0 for a NULL column, so a NULL ID would become "0".
            Long longId = rs.getLong("ID");
            String id = Long.toString(longId);
            auth.setId(id);
            auth.setAuthority(rs.getString("NAME"));
            auth.setDisplayNameLeId(rs.getString("DISPLAY_NAME"));
            auth.setComponent(rs.getString("COMPONENT"));
            auth.setCreatedBy(rs.getString("CREATED_BY"));
            auth.setCreationDate(rs.getTimestamp("CREATED_ON"));
            auth.setDescriptionLeId(rs.getString("DESCRIPTION"));
            auth.setLastModifiedBy(rs.getString("MODIFIED_BY"));
            auth.setLastModifiedDate(rs.getTimestamp("MODIFIED_ON"));
            // The queries use -1 as PARENT_ID to mark a row as the matched authority itself rather
            // than a child.
            String parentId = Long.toString(rs.getLong("PARENT_ID"));

            boolean hasParent = !"-1".equals(parentId) && byId.containsKey(parentId);
            // A role that shows up only as another role's child is not registered and is not
            // attached, so nested roles are dropped.
            if (objectType == 200 && "-1".equals(parentId)) {
                byId.put(id, (RoleData) auth);
                byName.put(auth.getAuthority(), (RoleData) auth);
            }
            // A privilege row is attached only if its parent role was already registered;
            // otherwise it is silently skipped.
            if (hasParent && objectType != 200) {
                final RoleData parent = byId.get(parentId);
                if (parent == null)
                    throw new SQLException("Invalid parent id for authority " + rs.getLong("ID"));
                parent.addAuthority(auth);
            }
        }
    }

    @Override
    public RoleData getRoleById(String id) {
        // Exactly one role is expected; an unknown id yields "Found 0 roles" and an
        // IllegalArgumentException from Spring's Assert.
        Set<RoleData> rds = getRolesByIds(Collections.singleton(id));
        Assert.isTrue(rds.size() == 1, "Found " + rds.size() + " roles with the id " + id);
        return rds.iterator().next();
    }

    @Override
    public Set<RoleData> getRolesByIds(Set<String> ids) {
        // Returns an immutable empty set without querying, so no IN list is ever built from zero
        // ids.
        if (ids == null || ids.size() == 0) {
            return Collections.emptySet();
        }

        RoleCallbackHandler roleCallback = new RoleCallbackHandler();

        // Each id must parse as a long, or Long.valueOf throws NumberFormatException; the named
        // template expands the set into one placeholder per id.
        Set<Long> idsAsLongs = new HashSet<Long>(ids.size());
        for (String id : ids) {
            idsAsLongs.add(Long.valueOf(id));
        }

        getNamedParameterJdbcTemplate().query(GET_ROLES_AND_PRIVS_SQL,
                Collections.singletonMap("ids", idsAsLongs), roleCallback);
        // Only top-level roles are returned, each holding its attached privileges.
        return new HashSet<RoleData>(roleCallback.byId.values());
    }

    /**
     * Equality and hash depend only on the numeric id, so a requested privilege and a stored one
     * match whenever their ids match, whatever their other fields.
     */
    private static class IdHashAuthorityData extends PrivilegeData {
        private static final long serialVersionUID = 1L;
        private int id;

        public IdHashAuthorityData(PrivilegeData other) {
            super(other.getId(), other.getAuthority(), other.getComponent(), other
                    .getCreationDate(), other.getCreatedBy(), other.getLastModifiedDate(), other
                    .getLastModifiedBy(), other.getDisplayNameLeId(), other.getDescriptionLeId());
            // A null id maps to 0, so all id-less entries compare equal and collapse to one in a
            // set.
            if (null == getId()) {
                id = 0;
            } else {
                // Integer.parseInt throws NumberFormatException for ids outside the int range.
                id = Integer.parseInt(other.getId());
            }
        }

        @Override
        public int hashCode() {
            return id;
        }


        @Override
        public boolean equals(Object obj) {
            if (obj instanceof IdHashAuthorityData) {
                return (id == ((IdHashAuthorityData) obj).id);
            }
            return false;
        }

    }

    /**
     * Wraps each privilege so the set compares by id; entries sharing an id collapse into one.
     */
    private static Set<PrivilegeData> IdBackedHashet(Set<PrivilegeData> authorities) {
        Set<PrivilegeData> set = new HashSet<PrivilegeData>(authorities.size());
        for (PrivilegeData original : authorities) {
            set.add(new IdHashAuthorityData(original));
        }
        return set;
    }

    @Override
    public void updateRole(RoleData role) {
        // Unlike createRole, role.getPrivileges() is iterated without a null check, so it must be
        // non-null.
        updateAuthority(role);

        for (PrivilegeData p : role.getPrivileges()) {

            boolean canPersist = canPersist(p);
            String privId = p.getId();

            if (privId == null && canPersist) {
                p.setId(privilegeDao.createPrivilege(p));
            } else if (canPersist) {
                privilegeDao.updatePrivilege(p);
            }
        }

        // Built after the loop so newly created privileges already carry their ids. Example:
        // stored {5, 7}, requested {7, 9} gives links added for {9} and removed for {5}.
        Set<PrivilegeData> authoritiesToAssign = IdBackedHashet(role.getPrivileges());

        Set<PrivilegeData> originalPrivileges = IdBackedHashet(privilegeDao
                .getPrivilegesForRole(role.getId()));

        // What remains are requested ids with no stored link, which get a new link row.
        authoritiesToAssign.removeAll(originalPrivileges);

        Iterator<?> assignIterator = authoritiesToAssign.iterator();

        while (assignIterator.hasNext()) {
            AuthorityData p = (PrivilegeData) assignIterator.next();
            addAuthorityToRole(role.getId(), p.getId());
        }

        // Anything left in originalPrivileges has been removed.
        originalPrivileges.removeAll((IdBackedHashet(role.getPrivileges())));

        Iterator<?> originalIterator = originalPrivileges.iterator();
        while (originalIterator.hasNext()) {
            AuthorityData p = (PrivilegeData) originalIterator.next();
            // Each call asserts exactly one link row was deleted.
            removePrivilege(role.getId(), p.getId());
        }

    }

    @Override
    public void deleteRoleById(String id) {

        // On Teradata the cascading deletes are done manually

        try {
            // Any failure here is logged and swallowed, so the role row is still deleted
            // afterwards.
            if (DatabaseVendorUtils.getVendor(getDataSource()) == DatabaseVendor.TERADATA) {
                getJdbcTemplate().update(DELETE_ROLE_TERADATA_CASCADES_SQL, Long.valueOf(id),
                        Long.valueOf(id));
            }
        } catch (Exception e) {
            // just log the error - try to delete the parent even if we can't
            // delete the children
            logger.error("Error during Teradata cascading delete: " + e.getMessage());
        }

        // Throws IllegalArgumentException unless exactly one row was deleted, for example when the
        // id does not exist.
        Assert.isTrue(1 == getJdbcTemplate().update(DELETE_ROLE_SQL, Long.valueOf(id)));
    }

    @Override
    public Set<RoleData> getAllRoles() {
        RoleCallbackHandler roleCallback = new RoleCallbackHandler();
        // No parameters are needed, so the plain JdbcTemplate runs the query.
        getJdbcTemplate().query(GET_ALL_ROLES_SQL, roleCallback);
        return new HashSet<RoleData>(roleCallback.byId.values());
    }


    @Override
    public void removePrivilege(String roleId, String privilegeId) {
        // Both ids must parse as longs; zero deleted rows fail the assertion with the given
        // message.
        Assert.isTrue(1 == getJdbcTemplate().update(REMOVE_PRIVILEGE_SQL,
                Long.parseLong(roleId), Long.parseLong(privilegeId)),
                "There was no privilege to remove for this role");
    }

    @Override
    public RoleData getRoleByName(String name) {
        RoleCallbackHandler roleCallback = new RoleCallbackHandler();
        getNamedParameterJdbcTemplate().query(
                GET_ROLE_BY_NAME, Collections.singletonMap("name", name),
                roleCallback);
        // Returns null when no top-level role has that exact name, including when the name belongs
        // to a privilege.
        return roleCallback.byName.get(name);
    }

    @Override
    public Set<RoleData> searchRoleWithString(String containingString) {
        RoleCallbackHandler roleCallback = new RoleCallbackHandler();
        getNamedParameterJdbcTemplate().query(
                SEARCH_ROLE_CONTAINS,
                Collections.singletonMap("containsString", "%" + containingString + "%"),
                roleCallback);
        return new HashSet<RoleData>(roleCallback.byId.values());
    }

    @Override
    public void updateRoleLabeledEntities(RoleData role) {
        // Changes only the display-name and description ids; name, component and links stay as
        // they are.
        getJdbcTemplate().update(UPDATE_ROLE_LABELED_ENTITIES, role.getDisplayNameLeId(),
                role.getDescriptionLeId(), Long.valueOf(role.getId()));
    }

    @Override
    public Map<String, RoleData> createRoles(Set<RoleData> roles) {
        // Delegates entirely to the inherited bulk creation; the result maps whatever keys that
        // method produces to roles.
        return createGrantedAuthorities(roles);
    }

    @Override
    public void addAuthorityToRole(String roleId, String privilegeId) {
        // No check for an existing link, so calling it twice inserts the same pair twice unless
        // the table rejects it.
        getJdbcTemplate().update(ASSOCIATE_GA_SQL, Long.parseLong(roleId),
                Long.parseLong(privilegeId));
    }

    @Override
    public void addAuthoritiesToRole(String roleId, Set<String> privilegeIds) {
        for (String privilegeId : privilegeIds) {
            addAuthorityToRole(roleId, privilegeId);
        }
    }

    @Override
    public int removeAllPrivileges(String roleId) {
        // Returns the number of link rows deleted, zero when the role had none.
        return getJdbcTemplate().update(REMOVE_ALL_PRIVILEGES, Long.parseLong(roleId));
    }



    /**
     * Returns every child id regardless of type, so privilege ids come back as well as role ids.
     */
    private static final String GET_ROLES_FOR_ROLE_SQL = "select CHILD_ID from SAS_AUTHORITY_ASSIGN where PARENT_ID = ?";

    @Override
    public Set<String> getChildRoleIDs(String parentId) {
        // parentId is bound as a String and the ids are read as strings; duplicates collapse in
        // the set.
        return new HashSet<String>(getJdbcTemplate().queryForList(GET_ROLES_FOR_ROLE_SQL,
                String.class, parentId));
    }


    @Override
    public Set<RoleData> findRolesWithAllPrivileges(Collection<String> privilegeNames) {
        // Two steps: find qualifying role ids, then load those roles with their privileges.
        Set<String> roleIds = findRoleIdsWithAllPrivileges(privilegeNames);
        return getRolesByIds(roleIds);
    }

    @Override
    public Set<String> findRoleIdsWithAllPrivileges(Collection<String> privilegeNames) {
        // The query returns, for each link, the parent's id and the child's name whenever the
        // child has one of the requested names.
        RoleToPrivCallbackHandler handler = new RoleToPrivCallbackHandler();
        getNamedParameterJdbcTemplate().query(GET_ROLES_WITH_ANY_PRIVS,
                Collections.singletonMap("names", privilegeNames), handler);
        LinkedHashSet<String> roleIds = new LinkedHashSet<String>();
        for (String roleId : handler.roleIdToPrivNames.keySet()) {
            Set<String> privNames = handler.roleIdToPrivNames.get(roleId);
            // Keeps a role only if it holds every requested name. Example: asking {A, B}, role 10
            // with A, B, C qualifies; role 11 with only A does not.
            if (privNames.containsAll(privilegeNames)) {
                roleIds.add(roleId);
            }
        }
        return roleIds;
    }

    @Override
    public Map<String, Set<String>> findRolesWithAnyPrivileges(Collection<String> privilegeNames) {
        RoleToPrivCallbackHandler handler = new RoleToPrivCallbackHandler();
        // An empty request returns the empty map without querying, avoiding an empty IN list.
        if (privilegeNames.isEmpty()) {
            return handler.roleIdToPrivNames;
        }
        getNamedParameterJdbcTemplate().query(GET_ROLES_WITH_ANY_PRIVS,
                Collections.singletonMap("names", privilegeNames), handler);
        // The returned map is the handler's own map, keyed by role id with the matching privilege
        // names.
        return handler.roleIdToPrivNames;
    }




    /**
     * The parent in each link can be any authority, so ROLE_ID is simply the link's PARENT_ID.
     */
    protected static final String GET_ROLES_WITH_ANY_PRIVS = "select saa.PARENT_ID as ROLE_ID, saa.CHILD_ID as PRIV_ID, sa.NAME as PRIV_NAME "
            + "FROM SAS_AUTHORITY_ASSIGN saa "
            + "inner join SAS_AUTHORITIES sa on saa. CHILD_ID = sa.ID "
            + "WHERE saa.CHILD_ID IN "
            + "(select ID from SAS_AUTHORITIES where NAME IN (:names))";

    /**
     * Groups rows by role id; each set keeps names in row order and collapses repeats.
     */
    private class RoleToPrivCallbackHandler implements RowCallbackHandler {
        Map<String, Set<String>> roleIdToPrivNames = new HashMap<String, Set<String>>();

        @Override
        public void processRow(ResultSet rs) throws SQLException {
            String roleId = Long.toString(rs.getLong("ROLE_ID"));
            String privName = rs.getString("PRIV_NAME");
            Set<String> privs = roleIdToPrivNames.get(roleId);
            if (privs == null) {
                privs = new LinkedHashSet<String>();
                roleIdToPrivNames.put(roleId, privs);
            }
            privs.add(privName);
        }
    }


}
