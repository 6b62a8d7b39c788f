// Stand-in for the platform identity service: the roles named in the metadata server stand-in's settings (LocalMetadataServer).
package com.ralnoro.svcs.resource.platform.identity.client;

import com.ralnoro.services.LocalMetadataServer;
import java.util.ArrayList;
import java.util.List;

public class LocalIdentityService implements IdentityService
{
   private final LocalMetadataServer server;

   public LocalIdentityService(LocalMetadataServer server)
   {
      this.server = server;
   }

   public List<Role> getAllRoles()
   {
      List<Role> ret = new ArrayList<Role>();
      for (String name : server.getRoles()) {
         ret.add(new Role(name));
      }
      return ret;
   }

   public Role getRoleByName(String name)
   {
      return server.getRoles().contains(name) ? new Role(name) : null;
   }
}
