// Stand-in for the maker's configuration service: a registered application and its settings.
package com.ralnoro.svcs.config.client;

import java.io.Serializable;
import java.util.Properties;

public class Application implements Serializable
{
   private static final long serialVersionUID = 1L;

   private final String name;
   private final ApplicationRegistration registration;
   private final Properties settings;

   public Application(String name, ApplicationRegistration registration, Properties settings)
   {
      this.name = name;
      this.registration = registration;
      this.settings = settings;
   }

   public String getName() { return name; }

   /**
    * @return where the application is deployed, or null if it is not.
    */
   public ApplicationRegistration getRegistration() { return registration; }

   public Properties getSettings() { return settings; }

   public String getSetting(String name) { return settings.getProperty(name); }
}
