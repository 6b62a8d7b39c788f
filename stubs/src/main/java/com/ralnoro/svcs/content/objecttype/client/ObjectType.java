// Stand-in for the maker's content services: a registered type of content object.
package com.ralnoro.svcs.content.objecttype.client;

import java.util.Properties;

public class ObjectType
{
   private final long id;
   private final String name;
   private final boolean container;
   private Properties displayNames = new Properties();

   /**
    * @param name the type's name; a subtype is named parent.child, for example Report.Dashboard.
    * @param container whether objects of the type hold other objects.
    */
   public ObjectType(long id, String name, boolean container)
   {
      this.id = id;
      this.name = name;
      this.container = container;
   }

   public long getId() { return id; }

   public String getName() { return name; }

   public boolean isContainer() { return container; }

   /** @return the type's display names keyed by locale, for example en_US. */
   public Properties getDisplayNames() { return displayNames; }

   public void setDisplayNames(Properties displayNames) { this.displayNames = displayNames; }
}
