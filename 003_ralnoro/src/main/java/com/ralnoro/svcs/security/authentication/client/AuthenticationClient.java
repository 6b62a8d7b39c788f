/*
 * Talks to a logon server with HTTP form posts. logon posts the user id and password to
 * /v1/tickets and keeps the last path segment of the Location header as the ticket-granting
 * ticket. acquireTicket posts a service address to that ticket and returns the response body, and
 * logout deletes the ticket. The ticket is the only mutable state these calls share, so logon or
 * setTicketGrantingTicket must come before acquireTicket. Each failure reaches the caller as an
 * unchecked LogonFailureException.
 */
package com.ralnoro.svcs.security.authentication.client;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import org.apache.log4j.Logger;

/**
 * Client of the logon server's REST ticket protocol: logs on with a user id and password to get a
 * ticket-granting ticket (TGT), asks for service tickets with it, and logs off.
 */
public class AuthenticationClient
{
   private static final Logger logger = Logger.getLogger(AuthenticationClient.class);

   private final String logonUrl;
   /**
    * Null until a logon succeeds or a caller sets it, and null again after logout; acquireTicket
    * refuses to run while it is null.
    */
   private String ticketGrantingTicket;

   /**
    * @param logonUrl the address of the logon server, for example http://host:port/SASLogon.
    */
   public AuthenticationClient(String logonUrl)
   {
      this.logonUrl = (logonUrl != null && logonUrl.endsWith("/")) ? logonUrl.substring(0, logonUrl.length() - 1) : logonUrl;
   }

   public String getLogonUrl()
   {
      return logonUrl;
   }

   public String getTicketGrantingTicket()
   {
      return ticketGrantingTicket;
   }

   public void setTicketGrantingTicket(String ticketGrantingTicket)
   {
      this.ticketGrantingTicket = ticketGrantingTicket;
   }

   /**
    * Logs on and keeps the ticket-granting ticket.
    */
   public void logon(String userId, String password)
   {
      logon(userId, password, false);
   }

   /**
    * Logs on and keeps the ticket-granting ticket.
    *
    * @param makeCurrent whether this client becomes the current thread's client
    *                    ({@link AuthenticationClientHolder}).
    */
   public void logon(String userId, String password, boolean makeCurrent)
   {
      // Both values are form-encoded, so a password holding & or = cannot split into extra fields;
      // a null value is sent as empty.
      HttpURLConnection con = post(logonUrl + "/v1/tickets",
            "username=" + encode(userId) + "&password=" + encode(password));
      try {
         int code = con.getResponseCode();
         // Only 201 Created counts as success; redirects are not followed, so a 302 also fails
         // here.
         if (code != HttpURLConnection.HTTP_CREATED) {
            throw new LogonFailureException("Logon of '" + userId + "' refused with HTTP status " + code,
                  LogonFailureException.forHttpCode(code));
         }
         String location = con.getHeaderField("Location");
         // The ticket is the text after the last slash, e.g. a Location ending
         // "/v1/tickets/TGT-1-abc" gives "TGT-1-abc".
         ticketGrantingTicket = location.substring(location.lastIndexOf('/') + 1);
      }
      catch (IOException e) {
         throw new LogonFailureException("Unable to log on to " + logonUrl, e);
      }
      finally {
         con.disconnect();
      }
      // Reached only after a successful logon, because every failure above throws.
      if (makeCurrent) {
         AuthenticationClientHolder.set(this);
      }
   }

   /**
    * @return a service ticket for the service address, got with the ticket-granting ticket.
    */
   public String acquireTicket(String service)
   {
      if (ticketGrantingTicket == null) {
         throw new IllegalStateException("Not logged on");
      }
      HttpURLConnection con = post(logonUrl + "/v1/tickets/" + ticketGrantingTicket, "service=" + encode(service));
      try {
         int code = con.getResponseCode();
         // Unlike logon, a service ticket request expects 200 OK.
         if (code != HttpURLConnection.HTTP_OK) {
            throw new LogonFailureException("Service ticket for " + service + " refused with HTTP status " + code,
                  LogonFailureException.forHttpCode(code));
         }
         // trim drops a trailing newline or spaces around the ticket in the body.
         return read(con.getInputStream()).trim();
      }
      catch (IOException e) {
         throw new LogonFailureException("Unable to get a service ticket from " + logonUrl, e);
      }
      finally {
         con.disconnect();
      }
   }

   /**
    * Ends the ticket-granting ticket on the logon server.
    */
   public void logout()
   {
      // With no ticket there is nothing to end, so calling logout twice is harmless.
      if (ticketGrantingTicket == null) {
         return;
      }
      try {
         HttpURLConnection con = (HttpURLConnection) new URL(logonUrl + "/v1/tickets/" + ticketGrantingTicket).openConnection();
         con.setRequestMethod("DELETE");
         // Any status is accepted here; it is only logged.
         int code = con.getResponseCode();
         if (logger.isDebugEnabled()) {
            logger.debug("Logoff answered with HTTP status " + code);
         }
         con.disconnect();
      }
      catch (IOException e) {
         throw new LogonFailureException("Unable to log off from " + logonUrl, e);
      }
      finally {
         // Cleared whether the delete succeeded or threw, so the client counts as logged off
         // either way.
         ticketGrantingTicket = null;
      }
   }

   /**
    * Writes the form body as UTF-8 but reads no response; the caller reads the status and must
    * disconnect. Redirects are off so logon sees the Location header of the 201 itself.
    */
   private static HttpURLConnection post(String url, String form)
   {
      try {
         HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
         con.setRequestMethod("POST");
         con.setDoOutput(true);
         con.setInstanceFollowRedirects(false);
         con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
         OutputStream out = con.getOutputStream();
         out.write(form.getBytes(StandardCharsets.UTF_8));
         out.close();
         return con;
      }
      catch (IOException e) {
         throw new LogonFailureException("Unable to reach " + url, e);
      }
   }

   /**
    * UTF-8 is always supported, so the checked exception is not expected and is rethrown
    * unchecked.
    */
   private static String encode(String value)
   {
      try {
         return URLEncoder.encode(value == null ? "" : value, "UTF-8");
      }
      catch (IOException e) {
         throw new IllegalStateException(e);
      }
   }

   /**
    * Buffers the whole stream in memory in 1 KB chunks, closes it and decodes the bytes as UTF-8.
    */
   private static String read(InputStream in) throws IOException
   {
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      byte[] buf = new byte[1024];
      for (int n; (n = in.read(buf)) > 0;) {
         bos.write(buf, 0, n);
      }
      in.close();
      return new String(bos.toByteArray(), StandardCharsets.UTF_8);
   }
}
