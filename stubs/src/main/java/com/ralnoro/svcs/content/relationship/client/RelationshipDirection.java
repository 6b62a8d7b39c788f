// Stand-in for the maker's content relationship services: which way a relationship is followed.
package com.ralnoro.svcs.content.relationship.client;

/**
 * TO follows a relationship from the object that declares it to the object it names, FROM the other way.
 */
public enum RelationshipDirection
{
   TO("to"),
   FROM("from"),
   BOTH("both");

   private final String value;

   private RelationshipDirection(String value)
   {
      this.value = value;
   }

   public String getStringValue()
   {
      return value;
   }

   /** @return the direction of the value (case ignored), or null. */
   public static RelationshipDirection getDirectionByValue(String value)
   {
      for (RelationshipDirection direction : values()) {
         if (direction.value.equalsIgnoreCase(value)) {
            return direction;
         }
      }
      return null;
   }
}
