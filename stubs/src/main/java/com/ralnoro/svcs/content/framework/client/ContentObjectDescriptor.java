// Stand-in for the maker's content services: what a lookup of a content object returns.
package com.ralnoro.svcs.content.framework.client;

public class ContentObjectDescriptor
{
   private final ContentComponent contentObject;

   public ContentObjectDescriptor(ContentComponent contentObject)
   {
      this.contentObject = contentObject;
   }

   public ContentComponent getContentObject()
   {
      return contentObject;
   }
}
