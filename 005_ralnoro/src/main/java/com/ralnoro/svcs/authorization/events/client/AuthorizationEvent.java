package com.ralnoro.svcs.authorization.events.client;

import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * An event about authorization objects, naming the ids of the objects it concerns.
 */
public abstract class AuthorizationEvent implements Serializable
{
   private static final long serialVersionUID = 1L;

   private final Set<String> ids;

   protected AuthorizationEvent(Set<String> ids)
   {
      // Copied and wrapped, so later changes to the caller's set never reach the event and getIds
      // cannot be changed. The given order is kept. A null set throws NullPointerException.
      this.ids = Collections.unmodifiableSet(new LinkedHashSet<String>(ids));
   }

   public Set<String> getIds()
   {
      return ids;
   }
}
