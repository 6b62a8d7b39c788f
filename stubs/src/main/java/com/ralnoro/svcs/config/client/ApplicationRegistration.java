// Stand-in for the maker's configuration service: where a deployed application is reached.
package com.ralnoro.svcs.config.client;

import java.io.Serializable;
import java.net.URI;

public class ApplicationRegistration implements Serializable
{
   private static final long serialVersionUID = 1L;

   private final String url;
   private final String externalUrl;

   /**
    * @param url         the address the other servers use.
    * @param externalUrl the address the users' browsers use; the internal one if null.
    */
   public ApplicationRegistration(String url, String externalUrl)
   {
      this.url = url;
      this.externalUrl = (externalUrl != null) ? externalUrl : url;
   }

   public String getUrl() { return url; }

   public String getExternalUrl() { return externalUrl; }

   public String getProtocol() { return URI.create(url).getScheme(); }

   public String getHost() { return URI.create(url).getHost(); }

   public int getPort() { return URI.create(url).getPort(); }
}
