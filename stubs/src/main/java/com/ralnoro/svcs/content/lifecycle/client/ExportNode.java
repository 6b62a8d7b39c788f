// Stand-in for the maker's content lifecycle service: an object being exported, with its content item.
package com.ralnoro.svcs.content.lifecycle.client;

import com.ralnoro.svcs.content.framework.client.ContentObject;
import com.ralnoro.svcs.content.transport.client.ContentItem;

public class ExportNode
{
   private final ContentObject contentObject;
   private final ContentItem contentItem;

   public ExportNode(ContentObject contentObject, ContentItem contentItem)
   {
      this.contentObject = contentObject;
      this.contentItem = contentItem;
   }

   public ContentObject getContentObject() { return contentObject; }

   public ContentItem getContentItem() { return contentItem; }
}
