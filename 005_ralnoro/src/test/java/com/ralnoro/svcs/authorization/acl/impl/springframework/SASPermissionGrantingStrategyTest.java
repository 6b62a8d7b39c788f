/*
 * Checks the granting strategy directly on in-memory AclImpl objects, with no database involved.
 * Each case inserts entries in a chosen order and then calls isGranted with a list of sids. The
 * results show that neither entry order nor sid order decides the outcome. A parent ACL is then
 * consulted only while the child inherits entries.
 */
package com.ralnoro.svcs.authorization.acl.impl.springframework;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.springframework.security.acls.domain.AclImpl;
import org.springframework.security.acls.domain.BasePermission;
import org.springframework.security.acls.domain.ConsoleAuditLogger;
import org.springframework.security.acls.domain.GrantedAuthoritySid;
import org.springframework.security.acls.domain.ObjectIdentityImpl;
import org.springframework.security.acls.domain.PrincipalSid;
import org.springframework.security.acls.model.NotFoundException;
import org.springframework.security.acls.model.Permission;
import org.springframework.security.acls.model.Sid;

/**
 * Permission granting: a user's own entry decides before his groups', any group denial outweighs a group
 * grant, the override privilege grants everything, and without an entry the parent decides.
 */
public class SASPermissionGrantingStrategyTest
{
   private final SASPermissionGrantingStrategy strategy = new SASPermissionGrantingStrategy(new ConsoleAuditLogger());
   private final Sid alice = new PrincipalSid("alice");
   private final Sid sales = new GrantedAuthoritySid("Sales");
   private final Sid admins = new GrantedAuthoritySid("Admins");
   private final List<Permission> read = Collections.<Permission>singletonList(BasePermission.READ);

   /**
    * The lambda is an authorization strategy whose check does nothing, so insertAce needs no
    * authority. Every ACL built here is owned by alice and inherits entries unless that is
    * switched off.
    */
   private AclImpl acl(long id, AclImpl parent)
   {
      return new AclImpl(new ObjectIdentityImpl("80", "t" + id), id, (a, changeType) -> { }, strategy, parent, null, true, alice);
   }

   @Test
   public void userEntriesGroupEntriesOverrideAndParent()
   {
      AclImpl acl = acl(1, null);
      // The Sales denial is placed before alice's grant, so a rule where the first matching entry
      // wins would refuse her.
      acl.insertAce(0, BasePermission.READ, sales, false);
      acl.insertAce(1, BasePermission.READ, alice, true);
      acl.insertAce(2, BasePermission.READ, admins, true);
      assertTrue(strategy.isGranted(acl, read, Arrays.asList(alice, sales), false), "her own grant comes first");
      // Admins is listed first among the sids and its grant is the last entry, yet the Sales
      // denial at index 0 still wins.
      assertFalse(strategy.isGranted(acl, read, Arrays.asList(admins, sales), false), "a group denial outweighs a group grant");
      // Sales alone denies read, but the override authority among the sids grants it anyway.
      assertTrue(strategy.isGranted(acl, read, Arrays.asList(sales, new GrantedAuthoritySid("PRIV_OVERRIDE_PERMISSIONS")), false));

      AclImpl parent = acl(2, null);
      parent.insertAce(0, BasePermission.WRITE, sales, true);
      AclImpl child = acl(3, parent);
      // The child has no entries, so the Sales write grant comes from the parent.
      assertTrue(strategy.isGranted(child, Collections.<Permission>singletonList(BasePermission.WRITE), Arrays.asList(alice, sales), false));
      child.setEntriesInheriting(false);
      // With inheritance off and no entries, the strategy throws instead of returning false.
      assertThrows(NotFoundException.class,
            () -> strategy.isGranted(child, Collections.<Permission>singletonList(BasePermission.WRITE), Arrays.asList(alice, sales), false));
   }
}
