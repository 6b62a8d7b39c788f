// Stand-in for the maker's event service: a workflow notification event (type, template, description, recipients).
package com.ralnoro.svcs.events.workflow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SimpleWorkflowNotifiableEvent implements WorkflowNotifiable, Serializable
{
   private static final long serialVersionUID = 1L;

   private final String eventName;
   private int notificationType;
   private String notificationTemplate;
   private String description;
   private List<WorkflowNotificationRecipient> recipients = new ArrayList<WorkflowNotificationRecipient>();
   private List<WorkflowNotificationGroup> recipientGroups = new ArrayList<WorkflowNotificationGroup>();

   public SimpleWorkflowNotifiableEvent(String eventName)
   {
      this.eventName = eventName;
   }

   @Override
   public String getEventName() { return eventName; }

   public int getNotificationType() { return notificationType; }

   public void setNotificationType(int notificationType) { this.notificationType = notificationType; }

   public String getNotificationTemplate() { return notificationTemplate; }

   public void setNotificationTemplate(String notificationTemplate) { this.notificationTemplate = notificationTemplate; }

   public String getDescription() { return description; }

   public void setDescription(String description) { this.description = description; }

   @Override
   public List<WorkflowNotificationRecipient> getRecipients() { return recipients; }

   public void setRecipients(List<WorkflowNotificationRecipient> recipients) { this.recipients = recipients; }

   @Override
   public List<WorkflowNotificationGroup> getRecipientGroups() { return recipientGroups; }

   public void setRecipientGroups(List<WorkflowNotificationGroup> recipientGroups) { this.recipientGroups = recipientGroups; }

   @Override
   public String toString()
   {
      return eventName + " (" + notificationTemplate + ", " + description + ") to " + recipients + " " + recipientGroups;
   }
}
