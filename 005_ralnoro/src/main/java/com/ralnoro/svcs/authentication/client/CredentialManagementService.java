/*
 * Changes to the logins held by the current user's session: add or remove a list, remove by domain
 * or all, and set a domain's sticky flag; each may throw AuthenticationException.
 */
package com.ralnoro.svcs.authentication.client;

import java.util.List;

/**
 * Adds and removes the logins the current user's session holds.
 */
public interface CredentialManagementService
{
   void addIdentities(List<SimpleIdentityInterface> identities) throws AuthenticationException;

   void removeIdentities(List<SimpleIdentityInterface> identities) throws AuthenticationException;

   void removeIdentitiesForDomain(String domain) throws AuthenticationException;

   void removeAllIdentities() throws AuthenticationException;

   void setStickyFlag(String authDomain, boolean value) throws AuthenticationException;
}
