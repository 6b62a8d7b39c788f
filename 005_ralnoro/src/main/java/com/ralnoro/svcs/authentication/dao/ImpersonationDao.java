package com.ralnoro.svcs.authentication.dao;

/**
 * The interface for retrieving and persisting instance of ImpersonationData.
 */
public interface ImpersonationDao
{
   /**
    * Creates and returns a new ImpersonationData.
    * Creates new ImpersonationData from the specified <code>ImpersonationData</code>.
    *
    * @param impersonationData      the input ImpersonationData.
    * @return the created ImpersonationData.
    */
   ImpersonationData createImpersonation(final ImpersonationData impersonationData);

   /**
    * Deletes the ImpersonationData with the specified id.
    * Deletes the <code>ImpersonationData</code> with the specified id.
    *
    * @param id the id of the impersonation to delete.
    */
   void deleteImpersonationById(final String id);

   /**
    * Returns the ImpersonationData with the specified id.
    * Returns the <code>ImpersonationData</code> with the specified id. If a data
    * with the specified id does not exist, this method returns <code>null</code>.
    *
    * @param impersonationId the id to retrieve.
    * @return the retrieved impersonation.
    */
   ImpersonationData getImpersonationById(String impersonationId);

   /**
    * Deletes the ImpersonationData for the specified delegation id.
    * Deletes the <code>ImpersonationData</code> with the specified delegation id.
    *
    * @param delegationId the id of the delegation for which to delete impersonations.
    */
   void deleteImpersonationsByDelegationId(final String delegationId);
}
