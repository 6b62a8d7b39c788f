// Stand-in for the maker's mail service client: sends a message.
package com.ralnoro.svcs.mail.client;

public interface MailServiceInterface
{
   void send(Mail mail);
}
