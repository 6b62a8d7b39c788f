// Stand-in for the platform identity service: a role of the metadata server.
package com.ralnoro.svcs.resource.platform.identity.client;

import java.io.Serializable;

public class Role implements Serializable
{
   private static final long serialVersionUID = 1L;

   private final String name;

   public Role(String name)
   {
      this.name = name;
   }

   public String getName()
   {
      return name;
   }
}
