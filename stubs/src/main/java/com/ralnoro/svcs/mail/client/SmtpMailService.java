// Stand-in for the maker's mail service: sends each message through the SMTP server of its settings (host, port, default sender).
package com.ralnoro.svcs.mail.client;

import org.springframework.mail.SimpleMailMessage;
import org.springframework.mail.javamail.JavaMailSenderImpl;

public class SmtpMailService implements MailServiceInterface
{
   private final JavaMailSenderImpl sender = new JavaMailSenderImpl();
   private String defaultFrom;

   public SmtpMailService(String host, int port, String defaultFrom)
   {
      sender.setHost(host);
      sender.setPort(port);
      this.defaultFrom = defaultFrom;
   }

   public void send(Mail mail)
   {
      SimpleMailMessage message = new SimpleMailMessage();
      MailAddress from = mail.getFromAddress();
      message.setFrom((from == null || from.getAddress() == null || from.getAddress().trim().isEmpty())
            ? defaultFrom : from.getAddress().trim());
      MailAddress[] to = mail.getToAddresses();
      String[] addresses = new String[(to == null) ? 0 : to.length];
      for (int i = 0; i < addresses.length; i++) {
         addresses[i] = to[i].getAddress().trim();
      }
      message.setTo(addresses);
      message.setSubject(mail.getSubject());
      message.setText(mail.getTextMessage());
      sender.send(message);
   }
}
