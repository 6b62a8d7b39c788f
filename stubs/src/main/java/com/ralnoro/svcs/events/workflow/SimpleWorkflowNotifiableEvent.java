// Stand-in for the maker's event service: a workflow notification event (type, template, description, recipients).
package com.ralnoro.svcs.events.workflow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

public class SimpleWorkflowNotifiableEvent implements WorkflowNotifiable, Serializable
{
   private static final long serialVersionUID = 1L;

   private final String eventName;
   private int notificationType;
   private String notificationTemplate;
   private String description;
   private String directive;
   private Properties httpParameters;
   private Date expiration;
   private String actionOnExpiry;
   private List<WorkflowNotificationRecipient> expiryRecipients = new ArrayList<WorkflowNotificationRecipient>();
   private List<WorkflowNotificationGroup> expiryRecipientGroups = new ArrayList<WorkflowNotificationGroup>();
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

   public String getDirective() { return directive; }

   public void setDirective(String directive) { this.directive = directive; }

   public Properties getHttpParameters() { return httpParameters; }

   public void setHttpParameters(Properties httpParameters) { this.httpParameters = httpParameters; }

   public Date getExpiration() { return expiration; }

   public void setExpiration(Date expiration) { this.expiration = expiration; }

   public String getActionOnExpiry() { return actionOnExpiry; }

   public void setActionOnExpiry(String actionOnExpiry) { this.actionOnExpiry = actionOnExpiry; }

   public List<WorkflowNotificationRecipient> getExpiryRecipients() { return expiryRecipients; }

   public void setExpiryRecipients(List<WorkflowNotificationRecipient> expiryRecipients) { this.expiryRecipients = expiryRecipients; }

   public List<WorkflowNotificationGroup> getExpiryRecipientGroups() { return expiryRecipientGroups; }

   public void setExpiryRecipientGroups(List<WorkflowNotificationGroup> expiryRecipientGroups) { this.expiryRecipientGroups = expiryRecipientGroups; }

   @Override
   public String toString()
   {
      return eventName + " (" + notificationTemplate + ", " + description + ") to " + recipients + " " + recipientGroups;
   }
}
