// Stand-in for the logon server's REST ticket protocol (/SASLogon/v1/tickets): checks users with LocalMetadataServer.
package com.ralnoro.services;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * POST /SASLogon/v1/tickets (username, password) gives a ticket-granting ticket (201, Location header) or 401;
 * POST /SASLogon/v1/tickets/{TGT} (service) gives a service ticket or 404; DELETE /SASLogon/v1/tickets/{TGT} ends it.
 * Starts with {@code java ... com.ralnoro.services.LocalLogonServer [port]} (default 8080).
 */
public class LocalLogonServer
{
   private static final String PATH = "/SASLogon/v1/tickets";

   private final Map<String, String> tickets = new ConcurrentHashMap<String, String>();
   private final HttpServer server;

   public LocalLogonServer(int port) throws IOException
   {
      server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
      server.createContext(PATH, this::handle);
   }

   public void start()
   {
      server.start();
   }

   public void stop()
   {
      server.stop(0);
   }

   private void handle(HttpExchange exchange) throws IOException
   {
      String path = exchange.getRequestURI().getPath();
      String tgt = path.length() > PATH.length() + 1 ? path.substring(PATH.length() + 1) : null;
      Map<String, String> form = form(exchange.getRequestBody());
      String method = exchange.getRequestMethod();
      if ("POST".equals(method) && tgt == null) {
         String user = LocalMetadataServer.getInstance().authenticate(form.get("username"), form.get("password"));
         if (user == null) {
            reply(exchange, 401, "");
            return;
         }
         String ticket = "TGT-" + UUID.randomUUID();
         tickets.put(ticket, user);
         exchange.getResponseHeaders().add("Location", "http://" + exchange.getRequestHeaders().getFirst("Host") + PATH + "/" + ticket);
         reply(exchange, 201, ticket);
      }
      else if ("POST".equals(method)) {
         // The service form field is ignored and the service ticket is not stored, so the ticket
         // is tied to no service and nothing here can later validate it. The logon service, by
         // contrast, issues a service ticket for the named service. Tickets in this stub also
         // never expire.
         reply(exchange, tickets.containsKey(tgt) ? 200 : 404, tickets.containsKey(tgt) ? "ST-" + UUID.randomUUID() : "");
      }
      else if ("DELETE".equals(method) && tgt != null) {
         tickets.remove(tgt);
         reply(exchange, 200, tgt);
      }
      else {
         reply(exchange, 405, "");
      }
   }

   private static Map<String, String> form(InputStream in) throws IOException
   {
      Map<String, String> form = new HashMap<String, String>();
      String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
      for (String pair : body.split("&")) {
         int eq = pair.indexOf('=');
         if (eq > 0) {
            form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
         }
      }
      return form;
   }

   private static void reply(HttpExchange exchange, int status, String body) throws IOException
   {
      byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
      exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
      if (bytes.length > 0) {
         try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
         }
      }
      exchange.close();
   }

   public static void main(String[] args) throws IOException
   {
      new LocalLogonServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080).start();
   }
}
