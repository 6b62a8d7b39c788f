// Stand-in for the maker's configuration service: application settings given as properties "<application>.<setting>=value".
package com.ralnoro.framework.config;

import java.util.Properties;

public class LocalConfigurationService implements ConfigurationServiceInterface
{
   private final Properties settings;

   public LocalConfigurationService(Properties settings)
   {
      this.settings = settings;
   }

   public boolean isRegistered(String application)
   {
      for (String key : settings.stringPropertyNames()) {
         if (key.startsWith(application + ".")) {
            return true;
         }
      }
      return false;
   }

   public Properties getSettings(String application)
   {
      Properties ret = new Properties();
      for (String key : settings.stringPropertyNames()) {
         if (key.startsWith(application + ".")) {
            ret.setProperty(key.substring(application.length() + 1), settings.getProperty(key));
         }
      }
      return ret;
   }
}
