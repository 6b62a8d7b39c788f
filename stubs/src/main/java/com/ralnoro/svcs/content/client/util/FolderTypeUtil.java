// Stand-in for the maker's content services: tells folder types from other types.
package com.ralnoro.svcs.content.client.util;

public final class FolderTypeUtil
{
   /** The type id of Folder. */
   public static final long FOLDER_TYPE_ID = 28L;

   private FolderTypeUtil()
   {
   }

   public static boolean isFolderType(long objectType)
   {
      return objectType == FOLDER_TYPE_ID;
   }
}
