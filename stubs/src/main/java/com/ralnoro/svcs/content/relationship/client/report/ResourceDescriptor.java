// Stand-in for the maker's content relationship services: an object of a relationship report and its relationships.
package com.ralnoro.svcs.content.relationship.client.report;

import com.ralnoro.svcs.content.framework.client.ContentComponent;

import java.util.ArrayList;
import java.util.List;

public class ResourceDescriptor
{
   private final ContentComponent contentObject;
   private final List<RelationshipDescriptor> relationships = new ArrayList<RelationshipDescriptor>();

   public ResourceDescriptor(ContentComponent contentObject)
   {
      this.contentObject = contentObject;
   }

   public ContentComponent getContentObject() { return contentObject; }

   /** @return the relationships followed from this object (never null). */
   public List<RelationshipDescriptor> getRelationships() { return relationships; }
}
