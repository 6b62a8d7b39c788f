// Stand-in for the maker's event service: there is no event bus here, so each event is written to the log, and the service's work on a
// workflow notification is done here: each user it names, and each user of the groups it names, gets a mail at the user's addresses in
// the metadata server stand-in (LocalMetadataServer), through the mail service. The subject is the Subject variable, else the event's
// description; the text is the MSG variable, else the variables as name=value lines.
package com.ralnoro.svcs.events.client.senders;

import com.ralnoro.services.LocalMetadataServer;
import com.ralnoro.svcs.events.client.messages.NotificationVariable;
import com.ralnoro.svcs.events.workflow.SimpleWorkflowNotifiableEvent;
import com.ralnoro.svcs.events.workflow.WorkflowNotificationGroup;
import com.ralnoro.svcs.events.workflow.WorkflowNotificationRecipient;
import com.ralnoro.svcs.mail.client.Mail;
import com.ralnoro.svcs.mail.client.MailAddress;
import com.ralnoro.svcs.mail.client.MailServiceInterface;

import java.util.List;

import org.apache.log4j.Logger;

public class MailingEventSender implements EventSenderInterface
{
   private static final Logger logger = Logger.getLogger("Events");

   private final MailServiceInterface mailService;
   private final LocalMetadataServer metadataServer;

   public MailingEventSender(MailServiceInterface mailService, LocalMetadataServer metadataServer)
   {
      this.mailService = mailService;
      this.metadataServer = metadataServer;
   }

   @Override
   public void send(Object event)
   {
      logger.info(event);
      if (!(event instanceof SimpleWorkflowNotifiableEvent)) {
         return;
      }
      SimpleWorkflowNotifiableEvent notification = (SimpleWorkflowNotifiableEvent) event;
      for (WorkflowNotificationRecipient recipient : notification.getRecipients()) {
         mail(notification, recipient.getName(), recipient.getVariables());
      }
      for (WorkflowNotificationGroup group : notification.getRecipientGroups()) {
         for (String user : metadataServer.getUsersOf(group.getName())) {
            mail(notification, user, group.getVariables());
         }
      }
   }

   private void mail(SimpleWorkflowNotifiableEvent notification, String user, List<NotificationVariable> variables)
   {
      String subject = notification.getDescription();
      String message = null;
      StringBuilder lines = new StringBuilder();
      for (NotificationVariable variable : variables) {
         if ("Subject".equals(variable.getName())) {
            subject = variable.getValue();
         }
         else if ("MSG".equals(variable.getName())) {
            message = variable.getValue();
         }
         lines.append(variable).append('\n');
      }
      List<String> addresses = metadataServer.getEmailAddressesOf(user);
      if (addresses.isEmpty()) {
         logger.warn("No e-mail address for " + user + ": " + notification.getEventName() + " not mailed to that user");
         return;
      }
      MailAddress[] to = new MailAddress[addresses.size()];
      for (int i = 0; i < to.length; i++) {
         to[i] = new MailAddress(addresses.get(i), user);
      }
      Mail mail = new Mail();
      mail.setToAddresses(to);
      mail.setSubject(subject);
      mail.setTextMessage((message != null) ? message : lines.toString());
      mailService.send(mail);
   }
}
