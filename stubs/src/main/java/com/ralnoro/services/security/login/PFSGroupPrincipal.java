// Stand-in for the metadata server platform client: the principal of a group the logged-on user belongs to.
package com.ralnoro.services.security.login;

import java.io.Serializable;
import java.security.Principal;

public class PFSGroupPrincipal implements Principal, Serializable
{
   private static final long serialVersionUID = 1L;

   private final String name;

   public PFSGroupPrincipal(String name)
   {
      this.name = name;
   }

   public String getName()
   {
      return name;
   }

   @Override
   public boolean equals(Object o)
   {
      return (o instanceof PFSGroupPrincipal) && name.equals(((PFSGroupPrincipal) o).name);
   }

   @Override
   public int hashCode()
   {
      return name.hashCode();
   }
}
