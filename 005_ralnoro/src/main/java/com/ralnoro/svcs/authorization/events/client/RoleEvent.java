/*
 * An event that names one or more role ids and what happened to them. The ids live in the base
 * class; this class only adds the kind of change.
 */
package com.ralnoro.svcs.authorization.events.client;

import java.util.Collections;
import java.util.Set;

/**
 * A role was created, read, updated, deleted, assigned or deassigned.
 */
public class RoleEvent extends AuthorizationEvent
{
   private static final long serialVersionUID = 1L;

   public enum EventType
   {
      CREATED,
      READ,
      UPDATED,
      DELETED,
      ASSIGNED,
      DEASSIGNED
   }

   private final EventType eventType;

   public RoleEvent(String roleId, EventType eventType)
   {
      // Wraps the single id in a one-element set, so both constructors reach the same base state.
      this(Collections.singleton(roleId), eventType);
   }

   public RoleEvent(Set<String> roleIds, EventType eventType)
   {
      super(roleIds);
      this.eventType = eventType;
   }

   public EventType getEventType()
   {
      return eventType;
   }
}
