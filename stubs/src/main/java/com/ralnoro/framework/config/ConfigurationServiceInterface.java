// Stand-in for the maker's configuration service: the settings of the registered applications.
package com.ralnoro.framework.config;

import java.util.Properties;

public interface ConfigurationServiceInterface
{
   boolean isRegistered(String application);

   /**
    * @return the application's settings, empty when it has none.
    */
   Properties getSettings(String application);
}
