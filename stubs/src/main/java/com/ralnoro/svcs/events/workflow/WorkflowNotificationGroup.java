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
   private int addresseeType;
   private List<NotificationVariable> variables = new ArrayList<NotificationVariable>();

   public WorkflowNotificationGroup(String name)
   {
      this.name = name;
   }

   public String getName() { return name; }

   /** @return 0 to, 1 cc, 2 bcc */
   public int getAddresseeType() { return addresseeType; }

   public void setAddresseeType(int addresseeType) { this.addresseeType = addresseeType; }

   public List<NotificationVariable> getVariables() { return variables; }

   public void setVariables(List<NotificationVariable> variables) { this.variables = variables; }

   @Override
   public String toString() { return name + variables; }
}
