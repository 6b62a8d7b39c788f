// Stand-in for the platform identity service: the roles of the metadata server.
package com.ralnoro.svcs.resource.platform.identity.client;

import java.util.List;

public interface IdentityService
{
   List<Role> getAllRoles();

   /**
    * @return the role of that name, or null.
    */
   Role getRoleByName(String name);
}
