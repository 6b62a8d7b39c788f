/*
 * The same identity operations as the credential management service, but on an explicitly given
 * security context rather than the current session; only setPrimaryStickyFlag declares no checked
 * exception.
 */
package com.ralnoro.svcs.authentication.client;

import java.util.List;

/**
 * Adds and removes the logins a session holds for other authentication domains.
 */
public interface IdentityServiceInterface
{
   void addIdentities(SecurityContext securityContext, List<SimpleIdentityInterface> credentials) throws AuthenticationException;

   void removeIdentities(SecurityContext securityContext, List<SimpleIdentityInterface> credentials) throws AuthenticationException;

   void removeAllIdentities(SecurityContext securityContext) throws AuthenticationException;

   void removeIdentitiesForDomain(SecurityContext securityContext, String domain) throws AuthenticationException;

   void setPrimaryStickyFlag(SecurityContext securityContext, String authDomain, boolean value);
}
