// Stand-in for the maker's configuration service: the registered applications, their settings and addresses.
package com.ralnoro.svcs.config.client;

import java.util.List;
import java.util.Properties;

public interface ConfigurationServiceInterface
{
   /**
    * @return the application's settings; empty for an application that is not registered.
    */
   Properties getSettings(String application);

   boolean isRegistered(String application);

   /**
    * @return the application, or null if it is not registered.
    */
   Application getApplication(String application);

   List<Application> getApplications();

   ApplicationRegistration getRegistration(String application) throws ApplicationNotFoundException;
}
