/*
 * Records privileges being assigned to or removed from a single role. The privilege ids fill the
 * base class's id set, while the role id is kept in a separate field.
 */
package com.ralnoro.svcs.authorization.events.client;

import java.util.Collections;
import java.util.Set;

/**
 * Privileges were given to, or taken from, a role. The ids are those of the privileges.
 */
public class RolePrivilegeAssignmentEvent extends AuthorizationEvent
{
   private static final long serialVersionUID = 1L;

   public enum EventType
   {
      ASSIGNED,
      UNASSIGNED
   }

   private final String roleId;
   private final EventType eventType;

   public RolePrivilegeAssignmentEvent(String roleId, String privilegeId, EventType eventType)
   {
      // Wraps the single privilege id in a one-element set and delegates, so getIds returns one
      // id.
      this(roleId, Collections.singleton(privilegeId), eventType);
   }

   public RolePrivilegeAssignmentEvent(String roleId, Set<String> privilegeIds, EventType eventType)
   {
      // The base constructor copies the privilege ids, so changing the caller's set afterwards
      // does not change this event.
      super(privilegeIds);
      this.roleId = roleId;
      this.eventType = eventType;
   }

   public String getRoleId()
   {
      return roleId;
   }

   public EventType getEventType()
   {
      return eventType;
   }
}
