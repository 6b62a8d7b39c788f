/*
 * Builds the role, privilege and assignment services by hand over the DAOs of a
 * SecurityTestSupport and a fresh database. Roles are created under an administrator context and
 * assigned to users and to a group. The tests check queries by privilege and by role, and the
 * authorities that the user details service derives for a user, including those that come through
 * group membership. They then check that revoking a role and deleting a role both shrink a user's
 * assignments.
 */
package com.ralnoro.svcs.authorization.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.svcs.SecurityTestSupport;
import com.ralnoro.svcs.authorization.client.AuthorityType;
import com.ralnoro.svcs.authorization.client.AuthorizationPrincipal;
import com.ralnoro.svcs.authorization.client.GroupGrantedAuthority;
import com.ralnoro.svcs.authorization.client.Privilege;
import com.ralnoro.svcs.authorization.client.Role;
import com.ralnoro.svcs.authorization.client.TypedGrantedAuthority;
import com.ralnoro.svcs.labeledentity.client.LocalLabeledEntityService;
import com.ralnoro.svcs.tag.client.LocalTagService;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import javax.sql.DataSource;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * Roles and privileges, assigned to users; a user holding several roles at once has the privileges of all.
 */
public class RoleAssignmentTest
{
   /**
    * Clears the per-thread security context that each test sets.
    */
   @AfterEach
   public void clear()
   {
      SecurityContextHolder.clearContext();
   }

   /**
    * Each privilege is looked up by name first and created only when missing, so roles naming the
    * same privilege share one privilege. The role name is passed in all three text positions, so
    * its English display name equals its name.
    */
   private static Role role(RoleAndPrivilegeServiceImpl roles, String name, String... privileges)
   {
      Set<Privilege> privs = new HashSet<Privilege>();
      for (String p : privileges) {
         Privilege existing = roles.getPrivilegeByName(p);
         privs.add((existing != null) ? existing : roles.createPrivilege(new Privilege(null, p)));
      }
      return roles.createRole(name, privs, name, name, Locale.ENGLISH);
   }

   @Test
   public void concurrentRolesCombineTheirPrivileges() throws Exception
   {
      SecurityTestSupport s = new SecurityTestSupport();
      DataSource ds = SecurityTestSupport.newDatabase();
      // The user details service is created before the DAO fields of s are read for the other
      // services.
      MetadataUserDetailsServiceWrapper users = s.userDetailsService(ds);
      AuthorityAssignmentServiceImpl assignments = new AuthorityAssignmentServiceImpl();
      assignments.setSidDao(s.sidDao);
      assignments.setRoleDao(s.roleDao);
      assignments.setAuthorityAssignmentDao(s.assignmentDao);
      assignments.setIdentityInformationService(s.identityService());
      RoleAndPrivilegeServiceImpl roles = new RoleAndPrivilegeServiceImpl();
      roles.setRoleDao(s.roleDao);
      roles.setPrivilegeDao(s.privilegeDao);
      roles.setLabeledEntityService(new LocalLabeledEntityService());
      roles.setTagService(new LocalTagService());
      roles.setAuthorityAssignmentService(assignments);
      // Roles are created and assigned as wfadmin.
      s.contextFactory(ds).newSecurityContext("wfadmin", "Admin123", true);

      Role reader = role(roles, "Reader", "P_READ");
      role(roles, "Writer", "P_WRITE");
      // Auditor reuses the P_READ privilege made for Reader.
      role(roles, "Auditor", "P_READ");
      // Writer holds only P_WRITE, so it is left out.
      assertEquals(new HashSet<String>(Arrays.asList("Reader", "Auditor")), names(roles.getRolesWithAllPrivileges(Collections.singleton("P_READ"))));
      assertEquals("Reader", roles.getRoleByName("Reader").getDisplayName().getText(Locale.ENGLISH));

      AuthorizationPrincipal alice = new AuthorizationPrincipal("alice");
      // Roles can be assigned by name, or by Role object as bob's is below.
      assignments.assignRole(alice, "Reader");
      assignments.assignRole(alice, "Writer");
      assignments.assignRole(new AuthorizationPrincipal("bob"), reader);
      // Here a group is assigned a role; its members receive it through membership.
      assignments.assignRole(new AuthorizationPrincipal("Sales", AuthorizationPrincipal.PrincipalType.Group), "Auditor");

      // Only alice holds both privileges, one from Reader and one from Writer. Bob and Sales reach
      // P_READ only.
      assertEquals(Collections.singleton(alice), assignments.getPrincipalsWithAllPrivileges(new HashSet<String>(Arrays.asList("P_READ", "P_WRITE"))));
      assertEquals(Collections.singleton(alice), assignments.getPrincipalsWithAllRoles(new HashSet<String>(Arrays.asList("Reader", "Writer"))));
      assertEquals(2, assignments.getRolesForPrincipal(alice).size());

      // Bob, a Sales member, gets Reader directly, Auditor through Sales, the P_READ privilege
      // that both roles share, and the SAS_AUTHENTICATED_USERS group authority.
      Collection<? extends GrantedAuthority> granted = users.loadUserByUsername("bob").getAuthorities();
      assertTrue(granted.contains(new TypedGrantedAuthority("Reader", AuthorityType.ROLE)));
      assertTrue(granted.contains(new TypedGrantedAuthority("Auditor", AuthorityType.ROLE)), "through his group");
      assertTrue(granted.contains(new TypedGrantedAuthority("P_READ", AuthorityType.PRIVILEGE)));
      assertTrue(granted.contains(new GroupGrantedAuthority("SAS_AUTHENTICATED_USERS")));

      // Reader is revoked by Role object, although it was assigned by name.
      assignments.revokeRole(alice, reader);
      assertEquals(Collections.singleton("Writer"), names(assignments.getRolesForPrincipal(alice)));
      // Deleting the role is expected to remove alice's remaining assignment to it as well.
      roles.deleteRole(roles.getRoleByName("Writer"));
      assertTrue(assignments.getRolesForPrincipal(alice).isEmpty());
   }

   @Test
   public void aRoleHoldingAnotherRoleIsFound() throws Exception
   {
      SecurityTestSupport s = new SecurityTestSupport();
      DataSource ds = SecurityTestSupport.newDatabase();
      // The returned service is discarded; the call comes before the DAO fields of s are read.
      s.userDetailsService(ds);
      RoleAndPrivilegeServiceImpl roles = new RoleAndPrivilegeServiceImpl();
      roles.setRoleDao(s.roleDao);
      roles.setPrivilegeDao(s.privilegeDao);
      roles.setLabeledEntityService(new LocalLabeledEntityService());
      roles.setTagService(new LocalTagService());
      s.contextFactory(ds).newSecurityContext("wfadmin", "Admin123", true);

      Role reader = role(roles, "Reader", "P_READ");
      Role manager = role(roles, "Manager", "P_APPROVE");
      // Reader's id is passed where a privilege id is expected, which attaches one role to
      // another. Manager must still be found by its id afterwards.
      roles.addPrivilegeToRole(manager.getId(), reader.getId());
      assertEquals("Manager", roles.getRoleById(manager.getId()).getAuthority());
   }

   /**
    * Collects the authority strings of the roles, which are their names.
    */
   private static Set<String> names(Set<Role> roles)
   {
      Set<String> ret = new HashSet<String>();
      for (Role r : roles) {
         ret.add(r.getAuthority());
      }
      return ret;
   }
}
