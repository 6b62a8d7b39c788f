// Stand-in for the maker's services client library: content criteria limited to a folder.
package com.ralnoro.svcs.common.client;

public class FolderContentFilterCriteria extends ContentFilterCriteria
{
   private static final long serialVersionUID = 1L;

   private String folder;
   private boolean searchingSubfolders;

   /** @return the path of the folder, or null for everywhere. */
   public String getFolder() { return folder; }

   public void setFolder(String folder) { this.folder = folder; }

   public boolean isSearchingSubfolders() { return searchingSubfolders; }

   public void setSearchingSubfolders(boolean searchingSubfolders) { this.searchingSubfolders = searchingSubfolders; }
}
