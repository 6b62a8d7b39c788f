// Stand-in for the maker's configuration service: the applications of the settings file -Dconfiguration.settings,
// else /configuration.properties on the class path, as application.<n>.name, .url, .externalUrl and
// .setting.<name> entries.
package com.ralnoro.svcs.config.client;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class LocalConfigurationService implements ConfigurationServiceInterface, UrlGeneratorInterface
{
   private final Map<String, Application> applications = new LinkedHashMap<String, Application>();

   public LocalConfigurationService() throws IOException
   {
      Properties p = new Properties();
      String file = System.getProperty("configuration.settings");
      try (InputStream in = (file != null) ? new FileInputStream(file)
            : LocalConfigurationService.class.getResourceAsStream("/configuration.properties")) {
         if (in != null) {
            p.load(in);
         }
      }
      for (int n = 0; p.getProperty("application." + n + ".name") != null; n++) {
         String prefix = "application." + n + ".";
         Properties settings = new Properties();
         for (String key : p.stringPropertyNames()) {
            if (key.startsWith(prefix + "setting.")) {
               settings.setProperty(key.substring(prefix.length() + 8), p.getProperty(key));
            }
         }
         String url = p.getProperty(prefix + "url");
         ApplicationRegistration registration = (url == null) ? null
               : new ApplicationRegistration(url, p.getProperty(prefix + "externalUrl"));
         String name = p.getProperty(prefix + "name");
         applications.put(name, new Application(name, registration, settings));
      }
   }

   public Properties getSettings(String application)
   {
      Application app = applications.get(application);
      return (app == null) ? new Properties() : app.getSettings();
   }

   public boolean isRegistered(String application)
   {
      return applications.containsKey(application);
   }

   public Application getApplication(String application)
   {
      return applications.get(application);
   }

   public List<Application> getApplications()
   {
      return new ArrayList<Application>(applications.values());
   }

   public ApplicationRegistration getRegistration(String application) throws ApplicationNotFoundException
   {
      Application app = applications.get(application);
      if (app == null || app.getRegistration() == null) {
         throw new ApplicationNotFoundException(application);
      }
      return app.getRegistration();
   }

   public String generateUrl(String service, String path, String query)
   {
      return generateInternalUrl(service, path, query);
   }

   public String generateInternalUrl(String service, String path, String query)
   {
      return url(service, false, path, query);
   }

   public String generateExternalUrl(String service, String path, String query)
   {
      return url(service, true, path, query);
   }

   private String url(String service, boolean external, String path, String query)
   {
      ApplicationRegistration r;
      try {
         r = getRegistration(service);
      }
      catch (ApplicationNotFoundException e) {
         throw new IllegalStateException(e.getMessage(), e);
      }
      StringBuilder sb = new StringBuilder(external ? r.getExternalUrl() : r.getUrl());
      if (path != null && !path.isEmpty()) {
         if (sb.charAt(sb.length() - 1) != '/' && !path.startsWith("/")) {
            sb.append('/');
         }
         sb.append(path);
      }
      if (query != null && !query.isEmpty()) {
         sb.append('?').append(query);
      }
      return sb.toString();
   }
}
