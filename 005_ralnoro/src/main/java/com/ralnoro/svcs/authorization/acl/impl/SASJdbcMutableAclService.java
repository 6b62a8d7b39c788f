package com.ralnoro.svcs.authorization.acl.impl;

import javax.sql.DataSource;
import org.springframework.security.acls.domain.AclAuthorizationStrategy;
import org.springframework.security.acls.jdbc.BasicLookupStrategy;
import org.springframework.security.acls.jdbc.JdbcMutableAclService;
import org.springframework.security.acls.jdbc.LookupStrategy;
import org.springframework.security.acls.model.AclCache;
import org.springframework.security.acls.model.ObjectIdentity;
import org.springframework.security.acls.model.PermissionGrantingStrategy;

/**
 * Spring Security's JDBC ACL service on the PostgreSQL ACL tables, whose class table names its column
 * class_nm, whose sid table marks principals with 1 and groups with 0 (as {@code JdbcSidDao} does), and
 * whose object identifiers are strings (the ids of the secured objects).
 */
public class SASJdbcMutableAclService extends JdbcMutableAclService
{
   public SASJdbcMutableAclService(DataSource dataSource, LookupStrategy lookupStrategy, AclCache aclCache)
   {
      super(dataSource, lookupStrategy, aclCache);
      // acl_class rows carry class_id_type, which lets object identifiers be strings.
      setAclClassIdSupported(true);
      // PostgreSQL's currval is per database session, so it gives the id this connection just
      // inserted.
      setClassIdentityQuery("select currval(pg_get_serial_sequence('acl_class', 'id'))");
      setSidIdentityQuery("select currval(pg_get_serial_sequence('acl_sid', 'id'))");
      // The boolean principal flag becomes 1 or 0 for the numeric principal column.
      setSidPrimaryKeyQuery("select id from acl_sid where principal=(case when ? then 1 else 0 end) and sid=?");
      setInsertSidSql("insert into acl_sid (principal, sid) values (case when ? then 1 else 0 end, ?)");
      setInsertClassSql("insert into acl_class (class_nm, class_id_type) values (?, ?)");
      // The class name column is class_nm, not Spring's default class.
      setClassPrimaryKeyQuery("select id from acl_class where class_nm=?");
      setObjectIdentityPrimaryKeyQuery("select acl_object_identity.id from acl_object_identity, acl_class "
            + "where acl_object_identity.object_id_class = acl_class.id and acl_class.class_nm=? "
            + "and acl_object_identity.object_id_identity = ?");
      // Children are found by the parent's object id and its class name.
      setFindChildrenQuery("select obj.object_id_identity as obj_id, class.class_nm as class, class.class_id_type as class_id_type "
            + "from acl_object_identity obj, acl_object_identity parent, acl_class class "
            + "where obj.parent_object = parent.id and obj.object_id_class = class.id and parent.object_id_identity = ? "
            + "and parent.object_id_class = (select id FROM acl_class where acl_class.class_nm = ?)");
   }

   /**
    * @return the lookup strategy that reads the ACLs of these tables.
    */
   public static LookupStrategy newLookupStrategy(DataSource dataSource, AclCache aclCache, AclAuthorizationStrategy authorizationStrategy,
         PermissionGrantingStrategy grantingStrategy)
   {
      BasicLookupStrategy strategy = new BasicLookupStrategy(dataSource, aclCache, authorizationStrategy, grantingStrategy);
      strategy.setAclClassIdSupported(true);
      // The select clause aliases class_nm as class so the row mapper still finds a "class"
      // column. If the default clause lacks that exact text, replace leaves it unchanged.
      strategy.setSelectClause(BasicLookupStrategy.DEFAULT_ACL_CLASS_ID_SELECT_CLAUSE.replace("acl_class.class ,", "acl_class.class_nm as class,"));
      // This takes one id and class-name pair per object identity, the id first.
      strategy.setLookupObjectIdentitiesWhereClause("(acl_object_identity.object_id_identity = ? and acl_class.class_nm = ?)");
      return strategy;
   }

   /**
    * @return the primary key of the object identity's row, or null when it has none.
    */
   @Override
   public Long retrieveObjectIdentityPrimaryKey(ObjectIdentity oid)
   {
      // This makes the inherited protected lookup public, with unchanged behaviour.
      return super.retrieveObjectIdentityPrimaryKey(oid);
   }
}
