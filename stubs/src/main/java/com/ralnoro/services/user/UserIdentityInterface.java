// Stand-in for the metadata server platform client: one login (principal, credential) of a user in an authentication domain.
package com.ralnoro.services.user;

public interface UserIdentityInterface
{
   Object getPrincipal();

   Object getCredential();

   String getDomain();

   String getMechanism();

   boolean isPrimary();
}
