// Stand-in for the maker's event service: a command for the workflow engine (1 start, 2 stop, 3 set data, 4 perform, 5 delete)
// with its attributes, carrying the security context of the thread that made it.
package com.ralnoro.svcs.events.workflow;

import java.io.Serializable;
import java.util.Map;

import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;

public class WorkflowEvent implements Serializable
{
   private static final long serialVersionUID = 1L;

   private final int commandType;
   private final Map<String, String> attributes;
   private final SecurityContext securityContext;

   public WorkflowEvent(int commandType, Map<String, String> attributes)
   {
      this.commandType = commandType;
      this.attributes = attributes;
      this.securityContext = SecurityContextHolder.getContext();
   }

   public int getCommandType() { return commandType; }

   public Map<String, String> getAttributes() { return attributes; }

   public SecurityContext getSecurityContext() { return securityContext; }

   @Override
   public String toString() { return "WorkflowEvent(" + commandType + ", " + attributes + ")"; }
}
