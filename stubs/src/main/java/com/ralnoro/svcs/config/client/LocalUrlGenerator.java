// Stand-in for the maker's configuration service: the addresses of deployed services, given as properties "<service name>=<base address>".
package com.ralnoro.svcs.config.client;

import java.util.Properties;

public class LocalUrlGenerator implements UrlGeneratorInterface
{
   private final Properties addresses;

   public LocalUrlGenerator(Properties addresses)
   {
      this.addresses = addresses;
   }

   public String generateUrl(String service, String path, String query)
   {
      String base = addresses.getProperty(service);
      if (base == null) {
         throw new IllegalArgumentException("No address is set for the service '" + service + "'");
      }
      return base + ((path == null) ? "" : path) + ((query == null || query.isEmpty()) ? "" : "?" + query);
   }

   /** Browsers and servers reach the services at the same addresses here. */
   public String generateExternalUrl(String service, String path, String query)
   {
      return generateUrl(service, path, query);
   }

   public String generateInternalUrl(String service, String path, String query)
   {
      return generateUrl(service, path, query);
   }
}
