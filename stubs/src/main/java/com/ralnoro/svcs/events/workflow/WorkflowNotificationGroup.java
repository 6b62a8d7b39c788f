// Stand-in for the maker's event service: one group to notify, with the variables of the message.
package com.ralnoro.svcs.events.workflow;

import com.ralnoro.svcs.events.client.messages.NotificationVariable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WorkflowNotificationGroup implements Serializable
{
   private static final long serialVersionUID = 1L;

   private final String name;
   private List<NotificationVariable> variables = new ArrayList<NotificationVariable>();

   public WorkflowNotificationGroup(String name)
   {
      this.name = name;
   }

   public String getName() { return name; }

   public List<NotificationVariable> getVariables() { return variables; }

   public void setVariables(List<NotificationVariable> variables) { this.variables = variables; }

   @Override
   public String toString() { return name + variables; }
}
