// Stand-in for the maker's content relationship services: a kind of relationship between content objects.
package com.ralnoro.svcs.content.relationship.client;

public class RelationshipType
{
   private final String relationshipType;
   private final String name;
   private final boolean directional;

   /**
    * @param relationshipType the type's code, for example D.
    * @param directional whether the relationship leads from one object to the other; else it joins both alike.
    */
   public RelationshipType(String relationshipType, String name, boolean directional)
   {
      this.relationshipType = relationshipType;
      this.name = name;
      this.directional = directional;
   }

   public String getRelationshipType() { return relationshipType; }

   public String getName() { return name; }

   public boolean isDirectional() { return directional; }
}
