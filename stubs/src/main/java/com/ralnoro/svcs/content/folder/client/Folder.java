// Stand-in for the maker's content folder service: a folder of the content repository.
package com.ralnoro.svcs.content.folder.client;

import com.ralnoro.svcs.content.framework.client.ContentObject;

public class Folder extends ContentObject
{
   private static final long serialVersionUID = 1L;

   private final String path;

   public Folder(String path)
   {
      this.path = path;
   }

   public String getPath() { return path; }
}
