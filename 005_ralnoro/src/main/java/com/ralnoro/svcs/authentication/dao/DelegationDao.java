package com.ralnoro.svcs.authentication.dao;

import java.util.Set;

/**
 * The interface for retrieving and persisting instance of DelegationData.
 */
public interface DelegationDao
{
   /**
    * Creates new DelegationData.
    * Creates new DelegationData from the specified <code>DelegationData</code>.
    *
    * @param delegationData      the input DelegationData.
    * @return the created delegatin.
    */
   DelegationData createDelegation(final DelegationData delegationData);

   /**
    * Deletes the DelegationData with the specified id.
    * Deletes the <code>DelegationData</code> with the specified id.
    *
    * @param id the id of the delegation to delete.
    */
   void deleteDelegationById(final String id);

   /**
    * Returns the DelegationData with the specified id.
    * Returns the <code>DelegationData</code> with the specified id. If a data
    * with the specified id does not exist, this method returns <code>null</code>.
    *
    * @param id the id to retrieve.
    * @return the retrieved delegation.
    */
   DelegationData getDelegationById(final String id);

   /**
    * Returns a set of DelegationData.
    * Returns a set of <code>DelegationData</code>.
    *
    * @return a set of delegations.
    */
   Set<DelegationData> getAllDelegations();

   /**
    * Returns a set of DelegationData.
    * Returns a set of <code>DelegationData</code> for the specified delegate.
    *
    * @param delegateName the delegate name.
    * @return a set of delegations for the specified delegate.
    */
   Set<DelegationData> getDelegationsByDelegate(final String delegateName);

   /**
    * Returns a set of DelegationData.
    * Returns a set of <code>DelegationData</code> for the specified delegator.
    *
    * @param delegatorName the delegator name.
    * @return a set of delegations for the specified delegator.
    */
   Set<DelegationData> getDelegationsByDelegator(final String delegatorName);

   /**
    * Returns a set of DelegationData.
    * Returns a set of <code>DelegationData</code> between the specified delegate and
    * delegator.
    *
    * @param delegateName the delegate name.
    * @param delegatorName the delegator name.
    * @return a set of delegations between the specified delegate and delegator.
    */
   Set<DelegationData> getDelegationsByPair(final String delegateName, final String delegatorName);

   /**
    * Updates a DelegationData.
    * Updates the <code>DelegationData</code>.
    *
    * @param delegationData       the delegationData to update.
    */
   void updateDelegation(final DelegationData delegationData);
}
