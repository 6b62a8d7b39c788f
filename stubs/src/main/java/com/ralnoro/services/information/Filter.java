// Stand-in for the metadata server platform client: a search filter on one attribute of metadata objects.
package com.ralnoro.services.information;

public class Filter implements FilterInterface
{
   private final String attribute;
   private final int condition;
   private final String value;
   private int omrFlags;
   private String type;

   private FilterComponent filterComponent;

   public Filter()
   {
      this(null, 0, null);
   }

   public Filter(String attribute, int condition, String value)
   {
      this.attribute = attribute;
      this.condition = condition;
      this.value = value;
   }

   public String getAttribute() { return attribute; }

   public int getCondition() { return condition; }

   public String getValue() { return value; }

   public int getOMRFlags() { return omrFlags; }

   public void setOMRFlags(int omrFlags) { this.omrFlags = omrFlags; }

   public String getType() { return type; }

   public FilterComponent getFilterComponent() { return filterComponent; }

   public void setFilterComponent(FilterComponent filterComponent) { this.filterComponent = filterComponent; }

   public void setType(String type) { this.type = type; }
}
