/*
 * Checks the identity service over two back ends. The first is the metadata-backed service made by
 * SecurityTestSupport, with its fixed users and groups. The second is a service built on the JDBC
 * DAO over rows inserted into a fresh database. Lookups of unknown names are expected to give null
 * or false rather than throw, and group lists come back in a set order.
 */
package com.ralnoro.svcs.identity.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.svcs.SecurityTestSupport;
import com.ralnoro.svcs.identity.client.Group;
import com.ralnoro.svcs.identity.client.Identity;
import com.ralnoro.svcs.identity.client.User;
import com.ralnoro.svcs.identity.dao.SingleIdentityDAOHolder;
import com.ralnoro.svcs.identity.dao.jdbc.JdbcIdentityInformationDAO;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import javax.sql.DataSource;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Users and groups found through the metadata DAO and through the JDBC DAO.
 */
public class IdentityInformationServiceTest
{
   /**
    * Reduces identities to their ids so sets can be compared whatever the object type.
    */
   private static Set<String> ids(Set<? extends Identity> identities)
   {
      Set<String> ret = new HashSet<String>();
      for (Identity i : identities) {
         ret.add(i.getId());
      }
      return ret;
   }

   @Test
   public void throughTheMetadataServer() throws Exception
   {
      IdentityInformationServiceImpl identities = new SecurityTestSupport().identityService();
      User alice = identities.getUser("alice");
      assertEquals("Alice Analyst", alice.getDisplayName());
      assertEquals(Arrays.asList("alice@localhost"), alice.getEmailAddresses());
      // An unknown user gives null.
      assertNull(identities.getUser("nobody"));
      List<String> groups = new ArrayList<String>();
      for (Group g : identities.getGroupsForUser("alice")) {
         groups.add(g.getId());
      }
      // The groups are compared as a list, so their order is checked too.
      assertEquals(Arrays.asList("Sales", "SASUSERS", "PUBLIC"), groups, "nearest first, then the implicit groups");
      assertEquals(new HashSet<String>(Arrays.asList("alice", "bob")), ids(identities.getGroupMembership("Sales")));
      // A partial name is enough to find alice.
      assertEquals(new HashSet<String>(Arrays.asList("alice")), ids(identities.searchUsers("ali")));
      // The lower-case query still finds the group named Sales, and searchIdentities covers groups
      // as well as users.
      assertEquals(new HashSet<String>(Arrays.asList("Sales")), ids(identities.searchIdentities("sales")));
      assertTrue(identities.groupExists("WorkflowAdministrators"));
      // Sales exists only as a group, not as a user.
      assertFalse(identities.userExists("Sales"));
   }

   @Test
   public void aNameWithADollarSignIsLookedUp() throws Exception
   {
      // The dollar sign must not break the lookup; it is expected to end with null.
      assertNull(new SecurityTestSupport().identityService().getUser("svc$"));
   }

   @Test
   public void throughTheDatabase()
   {
      DataSource ds = SecurityTestSupport.newDatabase();
      JdbcTemplate db = new JdbcTemplate(ds);
      db.update("insert into SAS_USERS (USER_ID, DISPLAY_NAME) values (?, ?)", "carol", "Carol");
      // Dave is inserted without any group membership.
      db.update("insert into SAS_USERS (USER_ID, DISPLAY_NAME) values (?, ?)", "dave", "Dave");
      db.update("insert into SAS_GROUPS (GROUP_ID, DISPLAY_NAME) values (?, ?)", "Ops", "Operations");
      db.update("insert into SAS_GROUP_MEMBERSHIP (USER_ID, GROUP_ID) values (?, ?)", "carol", "Ops");
      JdbcIdentityInformationDAO dao = new JdbcIdentityInformationDAO();
      dao.setDataSource(ds);
      SingleIdentityDAOHolder holder = new SingleIdentityDAOHolder();
      // The holder gives the service this single DAO.
      holder.setIdentityDAO(dao);
      IdentityInformationServiceImpl identities = new IdentityInformationServiceImpl();
      identities.setIdentityDAOHolder(holder);

      assertTrue(identities.userExists("carol"));
      assertFalse(identities.userExists("erin"));
      assertTrue(identities.groupExists("Ops"));
      assertEquals("Operations", identities.getGroup("Ops").getDisplayName());
      assertEquals(new HashSet<String>(Arrays.asList("carol")), ids(identities.getGroupMembership("Ops")));
      // Several users are fetched at once by id.
      assertEquals(new HashSet<String>(Arrays.asList("carol", "dave")), ids(identities.getUsers(new HashSet<String>(Arrays.asList("carol", "dave")))));
   }
}
