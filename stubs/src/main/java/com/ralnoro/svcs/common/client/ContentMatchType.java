// Stand-in for the maker's services client library: how a name is matched by a content filter.
package com.ralnoro.svcs.common.client;

public enum ContentMatchType
{
   MATCH_CONTAINS("contains"),
   MATCH_EXACT("exact"),
   MATCH_STARTS_WITH("startsWith"),
   MATCH_ENDS_WITH("endsWith");

   private final String value;

   private ContentMatchType(String value)
   {
      this.value = value;
   }

   /**
    * @return the match type of the value (case ignored).
    * @throws IllegalArgumentException for an unknown value.
    */
   public static ContentMatchType fromString(String value)
   {
      for (ContentMatchType type : values()) {
         if (type.value.equalsIgnoreCase(value)) {
            return type;
         }
      }
      throw new IllegalArgumentException("Invalid name match type: " + value);
   }

   public boolean matches(String text, String pattern)
   {
      if (text == null) {
         return false;
      }
      String t = text.toLowerCase();
      String p = pattern.toLowerCase();
      switch (this) {
         case MATCH_EXACT:
            return t.equals(p);
         case MATCH_STARTS_WITH:
            return t.startsWith(p);
         case MATCH_ENDS_WITH:
            return t.endsWith(p);
         default:
            return t.contains(p);
      }
   }
}
