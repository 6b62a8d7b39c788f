// Stand-in for the maker's mail service client: one plain-text message.
package com.ralnoro.svcs.mail.client;

import java.io.Serializable;

public class Mail implements Serializable
{
   private static final long serialVersionUID = 1L;

   private MailAddress[] toAddresses;
   private MailAddress fromAddress;
   private String subject;
   private String textMessage;

   public MailAddress[] getToAddresses() { return toAddresses; }

   public void setToAddresses(MailAddress[] toAddresses) { this.toAddresses = toAddresses; }

   public MailAddress getFromAddress() { return fromAddress; }

   public void setFromAddress(MailAddress fromAddress) { this.fromAddress = fromAddress; }

   public String getSubject() { return subject; }

   public void setSubject(String subject) { this.subject = subject; }

   public String getTextMessage() { return textMessage; }

   public void setTextMessage(String textMessage) { this.textMessage = textMessage; }
}
