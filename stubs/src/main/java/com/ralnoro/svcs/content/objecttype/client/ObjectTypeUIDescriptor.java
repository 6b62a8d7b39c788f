// Stand-in for the maker's content services: how a content object type is shown.
package com.ralnoro.svcs.content.objecttype.client;

import java.util.Properties;

public class ObjectTypeUIDescriptor
{
   private final Properties localizedNames;

   public ObjectTypeUIDescriptor(Properties localizedNames)
   {
      this.localizedNames = localizedNames;
   }

   /** @return the type's display names keyed by locale, for example en_US. */
   public Properties getLocalizedNames()
   {
      return localizedNames;
   }
}
