// Stand-in for the metadata server platform client: the key of a metadata object, "Type/Id" or "Id".
package com.ralnoro.services.information.util;

public class OMRRepositoryKey
{
   private final String type;
   private final String id;

   public OMRRepositoryKey(String key)
   {
      int slash = key.lastIndexOf('/');
      type = (slash < 0) ? null : key.substring(key.lastIndexOf('/', slash - 1) + 1, slash);
      id = key.substring(slash + 1);
   }

   public String getType() { return type; }

   public String getId() { return id; }
}
