// Stand-in for the maker's service registry: a deployed service and its properties.
package com.ralnoro.svcs.registry.client;

import java.io.Serializable;
import java.util.Properties;

public class RegisteredService implements Serializable
{
   private static final long serialVersionUID = 1L;

   private final String name;
   private final Properties properties;

   public RegisteredService(String name, Properties properties)
   {
      this.name = name;
      this.properties = properties;
   }

   public String getName() { return name; }

   public String getProperty(String key) { return properties.getProperty(key); }

   /** The service's address, its "url" property. */
   public String getUrl() { return properties.getProperty("url"); }
}
