/*
 * Wires the delegation and impersonation services by hand onto one fresh database from
 * SecurityTestSupport, then takes a delegation through its life: alice delegates to bob, bob
 * impersonates alice, the impersonation ends, and the delegation is deleted, after which
 * impersonating alice fails. A second test checks that a password can be recovered from a context
 * made by logging on with it, but not from one made from a login id alone.
 */
package com.ralnoro.svcs.authentication.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.svcs.SecurityTestSupport;
import com.ralnoro.svcs.authentication.client.Delegation;
import com.ralnoro.svcs.authentication.dao.JdbcDelegationDao;
import com.ralnoro.svcs.authentication.dao.JdbcImpersonationDao;
import com.ralnoro.svcs.authentication.helper.PasswordRecoveryUtil;
import com.ralnoro.svcs.authentication.helper.SpringSecurityContextFactory;
import java.util.Date;
import javax.sql.DataSource;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * A delegation and an impersonation, started and ended, on the JDBC DAOs.
 */
public class DelegationImpersonationTest
{
   /**
    * Clears the thread's security context after each test, so the next test does not start as
    * whichever user was signed in last.
    */
   @AfterEach
   public void clear()
   {
      SecurityContextHolder.clearContext();
   }

   @Test
   public void delegateThenImpersonate() throws Exception
   {
      SecurityTestSupport s = new SecurityTestSupport();
      DataSource ds = SecurityTestSupport.newDatabase();
      SpringSecurityContextFactory contexts = s.contextFactory(ds);
      JdbcDelegationDao delegationDao = new JdbcDelegationDao();
      delegationDao.setDataSource(ds);
      JdbcImpersonationDao impersonationDao = new JdbcImpersonationDao();
      impersonationDao.setDataSource(ds);
      // The impersonation DAO gets the delegation DAO as well as the data source; both use the
      // same database ds.
      impersonationDao.setDelegationDao(delegationDao);
      DelegationServiceImpl delegations = new DelegationServiceImpl();
      delegations.setDelegationDao(delegationDao);
      delegations.setImpersonationDao(impersonationDao);
      delegations.setPasswordRecoveryUtil(new PasswordRecoveryUtil());
      ImpersonationServiceImpl impersonations = new ImpersonationServiceImpl();
      impersonations.setDelegationDao(delegationDao);
      impersonations.setImpersonationDao(impersonationDao);
      impersonations.setSpringSecurityContextFactory(contexts);
      impersonations.setPasswordRecoveryUtil(new PasswordRecoveryUtil());
      impersonations.setTrustedUser(s.trustedUser);

      // alice lets bob act as her for an hour
      contexts.newSecurityContext("alice", "Alice123", true);
      // The delegation starts a minute before now and ends an hour after it, so it is already in
      // force when bob impersonates alice. The delegator is taken from the current context, which
      // is alice's after the line above; the next assertion confirms this.
      Delegation d = delegations.createDelegation("bob", new Date(System.currentTimeMillis() - 60000), new Date(System.currentTimeMillis() + 3600000));
      assertEquals("alice", delegations.getDelegationById(d.getId()).getDelegatorName());
      assertEquals(1, delegations.getDelegationsByDelegate("bob").size());

      SecurityContext bob = contexts.newSecurityContext("bob", "Bob123", true);
      // Made while bob's context is current, the returned context authenticates as alice but still
      // leads back to bob and to delegation d, as the following assertions show.
      SecurityContext asAlice = impersonations.impersonate("alice");
      assertEquals("alice", asAlice.getAuthentication().getName());
      assertTrue(impersonations.isImpersonated(asAlice));
      assertEquals(d.getId(), impersonations.getDelegation(asAlice).getId());
      assertEquals("bob", impersonations.getImpersonator(asAlice).getAuthentication().getName());
      // wfadmin has given bob no delegation in this database, so the impersonation is refused with
      // IllegalArgumentException.
      assertThrows(IllegalArgumentException.class, () -> impersonations.impersonate("wfadmin"));

      impersonations.endImpersonation(asAlice);
      assertFalse(impersonations.isImpersonated(asAlice));
      // After the end, neither the ended context nor bob's own original context reports an
      // impersonation.
      assertFalse(impersonations.isImpersonated(bob));

      delegations.deleteDelegationById(d.getId());
      assertNull(delegations.getDelegationById(d.getId()));
      // Once the delegation is deleted, impersonating alice is refused in the same way as wfadmin
      // was.
      assertThrows(IllegalArgumentException.class, () -> impersonations.impersonate("alice"));
   }

   @Test
   public void aContextMadeFromASessionKeyRecoversNoPassword() throws Exception
   {
      SpringSecurityContextFactory contexts = new SecurityTestSupport().contextFactory(SecurityTestSupport.newDatabase());
      PasswordRecoveryUtil recovery = new PasswordRecoveryUtil();
      // A context made by logging on with a password keeps that password as its credentials, so it
      // is recovered exactly as given.
      assertEquals("Alice123", recovery.recoverUserNameAndPassword(contexts.newSecurityContext("alice", "Alice123", false)).getPassword());
      // A context made from a login id alone carries the session key as its credentials, so
      // recovery returns null instead of a password.
      assertNull(recovery.recoverUserNameAndPassword(contexts.newSecurityContextWithLoginId("alice")));
   }
}
