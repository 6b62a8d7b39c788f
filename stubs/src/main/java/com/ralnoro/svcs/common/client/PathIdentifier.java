// Stand-in for the maker's services client library: a content object named by its path and its type name.
package com.ralnoro.svcs.common.client;

public class PathIdentifier
{
   private final String path;
   private final String typeName;

   public PathIdentifier(String path, String typeName)
   {
      this.path = path;
      this.typeName = typeName;
   }

   public String getPath()
   {
      return path;
   }

   public String getTypeName()
   {
      return typeName;
   }
}
