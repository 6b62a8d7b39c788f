// Stand-in for the maker's services client library: builds the identity of a stored object.
package com.ralnoro.svcs.common.client;

import com.ralnoro.svcs.commons.Identifiable;
import com.ralnoro.svcs.commons.ObjectIdentity;

public final class ObjectIdentityUtils
{
   private ObjectIdentityUtils()
   {
   }

   public static ObjectIdentity createObjectIdentity(Identifiable object)
   {
      return new ObjectIdentity(object);
   }
}
