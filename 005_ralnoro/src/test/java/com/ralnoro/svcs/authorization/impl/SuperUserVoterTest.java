/*
 * Checks that the voter reads only the current authentication. It grants when the principal name
 * equals the configured user id and abstains otherwise, including when no one is authenticated.
 */
package com.ralnoro.svcs.authorization.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Collections;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.security.access.AccessDecisionVoter;
import org.springframework.security.authentication.TestingAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * Super-user voting: the configured user is granted everything, anyone else gets no vote.
 */
public class SuperUserVoterTest
{
   /**
    * The tests set the authentication on the per-thread holder directly, so it is cleared after
    * each one.
    */
   @AfterEach
   public void clear()
   {
      SecurityContextHolder.clearContext();
   }

   @Test
   public void onlyTheSuperUserIsGranted()
   {
      SuperUserVoter voter = new SuperUserVoter();
      voter.setUserId("wfadmin");
      // No authentication is set yet, and the voter abstains rather than denying.
      assertEquals(AccessDecisionVoter.ACCESS_ABSTAIN, voter.vote(null, null, Collections.emptyList()));
      SecurityContextHolder.getContext().setAuthentication(new TestingAuthenticationToken("alice", "x"));
      assertEquals(AccessDecisionVoter.ACCESS_ABSTAIN, voter.vote(null, null, Collections.emptyList()));
      SecurityContextHolder.getContext().setAuthentication(new TestingAuthenticationToken("wfadmin", "x"));
      // Both tokens use the same password, so only the name differs between the abstain and the
      // grant.
      assertEquals(AccessDecisionVoter.ACCESS_GRANTED, voter.vote(null, null, Collections.emptyList()));
   }
}
