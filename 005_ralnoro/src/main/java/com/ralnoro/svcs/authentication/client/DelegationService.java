package com.ralnoro.svcs.authentication.client;

import java.util.Date;
import java.util.Set;

/**
 * Lets the current user delegate to other users the right to act as him.
 */
public interface DelegationService
{
   /**
    * The delegator is the current user; only the delegate and the dates are given.
    */
   Delegation createDelegation(String delegateName, Date startDate, Date expirationDate);

   void deleteDelegationById(String id);

   Set<Delegation> getAllDelegations();

   Delegation getDelegationById(String id);

   Set<Delegation> getDelegationsByDelegate(String delegateName);

   Set<Delegation> getDelegationsByDelegator(String delegatorName);

   /**
    * Replaces the delegate and both dates of the delegation with that id.
    */
   Delegation updateDelegation(String id, String delegateName, Date startDate, Date expirationDate);
}
