/*
 * Builds the ACL stack by hand on a fresh database and runs it end to end. A Spring JDBC ACL
 * service with a shared cache serves two parts: the ACL service that writes entries, and the
 * permission evaluator that the authorization service asks. Writes run inside a transaction
 * template. Each check runs under whichever security context was set last, so every result depends
 * on the newSecurityContext call just before it. The same ACL object is reused: its entries are
 * replaced and pushed with updateAcl, and the later checks must reflect the new entries.
 */
package com.ralnoro.svcs.authorization.acl.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.svcs.SecurityTestSupport;
import com.ralnoro.svcs.authentication.helper.SpringSecurityContextFactory;
import com.ralnoro.svcs.authorization.acl.client.AccessControlEntry;
import com.ralnoro.svcs.authorization.acl.client.AccessControlEntry.PermissionValue;
import com.ralnoro.svcs.authorization.acl.client.AccessControlList;
import com.ralnoro.svcs.authorization.acl.impl.springframework.ObjectIdentityRetrievalStrategyImpl;
import com.ralnoro.svcs.authorization.acl.impl.springframework.SASPermissionGrantingStrategy;
import com.ralnoro.svcs.authorization.acl.impl.springframework.SASSidRetrievalStrategy;
import com.ralnoro.svcs.authorization.client.AuthorizationPrincipal;
import com.ralnoro.svcs.authorization.impl.AuthorizationServiceImpl;
import com.ralnoro.svcs.commons.ObjectIdentity;
import java.util.Arrays;
import javax.sql.DataSource;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.cache.concurrent.ConcurrentMapCache;
import org.springframework.security.acls.AclPermissionEvaluator;
import org.springframework.security.acls.domain.AclAuthorizationStrategyImpl;
import org.springframework.security.acls.domain.ConsoleAuditLogger;
import org.springframework.security.acls.domain.SpringCacheBasedAclCache;
import org.springframework.security.acls.model.AclCache;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * An ACL granted and checked, and then refused, on the Spring ACL tables.
 */
public class AclServiceTest
{
   /**
    * The security context is held per thread, so without this the last user set here would still
    * be authenticated in the next test run on this thread.
    */
   @AfterEach
   public void clear()
   {
      SecurityContextHolder.clearContext();
   }

   /**
    * Builds an entry where only read and write are chosen; the other three permission values are
    * always UNSET.
    */
   private static AccessControlEntry ace(String name, AuthorizationPrincipal.PrincipalType type, PermissionValue read, PermissionValue write)
   {
      return new AccessControlEntry(new AuthorizationPrincipal(name, type), read, write, PermissionValue.UNSET, PermissionValue.UNSET,
            PermissionValue.UNSET);
   }

   @Test
   public void grantCheckAndRefuse() throws Exception
   {
      SecurityTestSupport s = new SecurityTestSupport();
      DataSource ds = SecurityTestSupport.newDatabase();
      SpringSecurityContextFactory contexts = s.contextFactory(ds);
      // When given a single authority, Spring's strategy requires that same authority for every
      // kind of ACL change.
      AclAuthorizationStrategyImpl aclAuthorization = new AclAuthorizationStrategyImpl(new SimpleGrantedAuthority("PRIV_OVERRIDE_PERMISSIONS"));
      SASPermissionGrantingStrategy granting = new SASPermissionGrantingStrategy(new ConsoleAuditLogger());
      // The same cache instance is passed to both the lookup strategy and the service, and the
      // granting and authorization strategies are handed to the cache as well.
      AclCache cache = new SpringCacheBasedAclCache(new ConcurrentMapCache("acl"), granting, aclAuthorization);
      SASJdbcMutableAclService springAcls = new SASJdbcMutableAclService(ds,
            SASJdbcMutableAclService.newLookupStrategy(ds, cache, aclAuthorization, granting), cache);
      AclServiceImpl acls = new AclServiceImpl();
      acls.setSpringAclService(springAcls);
      // The identity service lets the ACL service check principals. The same support class knows
      // no user "nobody", and the refused creation below relies on that.
      acls.setIdentityInformationService(s.identityService());
      AclPermissionEvaluator evaluator = new AclPermissionEvaluator(springAcls);
      // Sids come through the SAS strategy, so the groups of the current user take part in each
      // check.
      evaluator.setSidRetrievalStrategy(new SASSidRetrievalStrategy());
      evaluator.setObjectIdentityRetrievalStrategy(new ObjectIdentityRetrievalStrategyImpl());
      AuthorizationServiceImpl authorization = new AuthorizationServiceImpl();
      authorization.setDefaultPermissionEvaluator(evaluator);

      // Both object identities in this test share one type id and differ only in their name.
      ObjectIdentity template = new ObjectIdentity(80L, "template-1");
      AccessControlList acl = new AccessControlList();
      acl.setOwner(new AuthorizationPrincipal("wfadmin"));
      acl.setAces(Arrays.asList(ace("alice", AuthorizationPrincipal.PrincipalType.User, PermissionValue.GRANTED, PermissionValue.UNSET),
            ace("Sales", AuthorizationPrincipal.PrincipalType.Group, PermissionValue.GRANTED, PermissionValue.DENIED)));
      // the server runs the service in transactions (@Transactional)
      TransactionTemplate tx = new TransactionTemplate(new DataSourceTransactionManager(ds));
      contexts.newSecurityContext("wfadmin", "Admin123", true);
      // The ACL is created as wfadmin, who is also its owner.
      tx.executeWithoutResult(status -> acls.createAcl(template, acl));
      assertTrue(acls.aclExists(template));
      // The service stores one entry more than it was given.
      assertEquals(3, acls.getAcl(template).getAces().size(), "alice, Sales and the unset SAS_AUTHENTICATED_USERS");
      // An owner the identity service does not know is refused with IllegalArgumentException. This
      // call runs outside the transaction template.
      assertThrows(IllegalArgumentException.class, () -> acls.createAcl(new ObjectIdentity(80L, "template-2"), new AccessControlList() {
         {
            setOwner(new AuthorizationPrincipal("nobody"));
         }
      }));

      contexts.newSecurityContext("alice", "Alice123", true);
      // Read comes from her own entry. Write is UNSET for her, so the Sales entry decides it.
      assertTrue(authorization.hasPermission(template, "read"));
      assertFalse(authorization.hasPermission(template, "write"), "denied to her group");
      contexts.newSecurityContext("wfadmin", "Admin123", true);
      // Owning the ACL gives wfadmin no permission by itself.
      assertFalse(authorization.hasPermission(template, "read"), "no entry for wfadmin or his groups");

      // Only alice's read changes, from GRANTED to DENIED; the Sales entry stays as it was.
      acl.setAces(Arrays.asList(ace("alice", AuthorizationPrincipal.PrincipalType.User, PermissionValue.DENIED, PermissionValue.UNSET),
            ace("Sales", AuthorizationPrincipal.PrincipalType.Group, PermissionValue.GRANTED, PermissionValue.DENIED)));
      tx.executeWithoutResult(status -> acls.updateAcl(template, acl));
      contexts.newSecurityContext("alice", "Alice123", true);
      // Her own entry is consulted before her group's entry.
      assertFalse(authorization.hasPermission(template, "read"), "her own denial outweighs her group's grant");
      contexts.newSecurityContext("bob", "Bob123", true);
      // Bob has no entry of his own, so the Sales grant applies to him as a group member.
      assertTrue(authorization.hasPermission(template, "read"));
   }
}
