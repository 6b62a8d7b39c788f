// Stand-in for the maker's directive service: the directives of the settings file -Ddirectives.settings, else /directives.properties
// on the class path, as directive.<name>.type, .app, .uri, .href and .actual entries.
package com.ralnoro.svcs.directives.client;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class LocalDirectiveService implements DirectiveServiceInterface
{
   private final Properties p = new Properties();

   public LocalDirectiveService() throws IOException
   {
      String file = System.getProperty("directives.settings");
      try (InputStream in = (file != null) ? new FileInputStream(file)
            : LocalDirectiveService.class.getResourceAsStream("/directives.properties")) {
         if (in != null) {
            p.load(in);
         }
      }
   }

   public Directive findDirective(String name, String locale)
   {
      String prefix = "directive." + name + ".";
      String type = p.getProperty(prefix + "type");
      if (type == null) {
         return null;
      }
      return new Directive(name, type, p.getProperty(prefix + "app"), p.getProperty(prefix + "uri"),
            p.getProperty(prefix + "href"), p.getProperty(prefix + "actual"));
   }

   public java.util.List<String> getDirectiveNames()
   {
      java.util.List<String> names = new java.util.ArrayList<String>();
      for (String key : p.stringPropertyNames()) {
         if (key.startsWith("directive.") && key.endsWith(".type")) {
            names.add(key.substring(10, key.length() - 5));
         }
      }
      return names;
   }
}
