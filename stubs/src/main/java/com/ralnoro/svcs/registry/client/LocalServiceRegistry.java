// Stand-in for the maker's service registry: services given as properties "<service>.<property>=value".
package com.ralnoro.svcs.registry.client;

import java.util.Properties;

public class LocalServiceRegistry implements ServiceRegistryInterface
{
   private final Properties settings;

   public LocalServiceRegistry(Properties settings)
   {
      this.settings = settings;
   }

   public RegisteredService getService(String name)
   {
      Properties p = new Properties();
      for (String key : settings.stringPropertyNames()) {
         if (key.startsWith(name + ".")) {
            p.setProperty(key.substring(name.length() + 1), settings.getProperty(key));
         }
      }
      return p.isEmpty() ? null : new RegisteredService(name, p);
   }
}
