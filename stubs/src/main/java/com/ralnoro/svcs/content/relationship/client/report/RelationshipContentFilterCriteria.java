// Stand-in for the maker's content relationship services: content criteria that also match attributes of the objects.
package com.ralnoro.svcs.content.relationship.client.report;

import com.ralnoro.svcs.common.client.FolderContentFilterCriteria;

import java.util.Map;

public class RelationshipContentFilterCriteria extends FolderContentFilterCriteria
{
   private static final long serialVersionUID = 1L;

   private Map<String, String> attributes;

   /** @return attribute values that an object must have (a null value: the attribute must be there). */
   public Map<String, String> getAttributes() { return attributes; }

   public void setAttributes(Map<String, String> attributes) { this.attributes = attributes; }
}
