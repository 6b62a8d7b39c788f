// Stand-in for the maker's content relationship services: one relationship of a report, leading to a related object.
package com.ralnoro.svcs.content.relationship.client.report;

import com.ralnoro.svcs.content.relationship.client.RelationshipDirection;

import java.util.Map;

public class RelationshipDescriptor
{
   private final String relationshipType;
   private final RelationshipDirection direction;
   private final ResourceDescriptor relatedResource;
   private final Map<String, String> attributes;

   public RelationshipDescriptor(String relationshipType, RelationshipDirection direction, ResourceDescriptor relatedResource,
         Map<String, String> attributes)
   {
      this.relationshipType = relationshipType;
      this.direction = direction;
      this.relatedResource = relatedResource;
      this.attributes = attributes;
   }

   public String getRelationshipType() { return relationshipType; }

   /** @return TO if the object that leads here declares the relationship, FROM if the related object does. */
   public RelationshipDirection getDirection() { return direction; }

   public ResourceDescriptor getRelatedResource() { return relatedResource; }

   public Map<String, String> getAttributes() { return attributes; }
}
