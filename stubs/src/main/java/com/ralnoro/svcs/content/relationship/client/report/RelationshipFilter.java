// Stand-in for the maker's content relationship services: which relationships a report follows.
package com.ralnoro.svcs.content.relationship.client.report;

import com.ralnoro.svcs.common.client.ContentFilterCriteria;
import com.ralnoro.svcs.content.relationship.client.RelationshipDirection;

import java.util.List;
import java.util.Map;

public class RelationshipFilter
{
   /**
    * When the content filter is applied to related objects: PRE_ORDER before an object's relationships are followed
    * (an object that does not match is left out with all that lies beyond it), POST_ORDER after (an object is kept if
    * it or anything beyond it matches).
    */
   public enum FilterTraversal
   {
      PRE_ORDER("preOrder"),
      POST_ORDER("postOrder");

      private final String label;

      private FilterTraversal(String label)
      {
         this.label = label;
      }

      public String getLabel()
      {
         return label;
      }

      /** @return the traversal of the label (case ignored), or null. */
      public static FilterTraversal getTraversalForLabel(String label)
      {
         for (FilterTraversal traversal : values()) {
            if (traversal.label.equalsIgnoreCase(label)) {
               return traversal;
            }
         }
         return null;
      }
   }

   private int depth = 1;
   private RelationshipDirection direction = RelationshipDirection.TO;
   private List<String> relationshipTypes;
   private FilterTraversal filterTraversal = FilterTraversal.PRE_ORDER;
   private Map<String, String> attributes;
   private ContentFilterCriteria contentFilter;

   /** @return how many relationships deep the report goes. */
   public int getDepth() { return depth; }

   public void setDepth(int depth) { this.depth = depth; }

   public RelationshipDirection getDirection() { return direction; }

   public void setDirection(RelationshipDirection direction) { this.direction = direction; }

   /** @return the codes of the relationship types followed; null or empty follows all. */
   public List<String> getRelationshipTypes() { return relationshipTypes; }

   public void setRelationshipTypes(List<String> relationshipTypes) { this.relationshipTypes = relationshipTypes; }

   public FilterTraversal getFilterTraversal() { return filterTraversal; }

   public void setFilterTraversal(FilterTraversal filterTraversal) { this.filterTraversal = filterTraversal; }

   /** @return attribute values that a relationship must have (a null value: the attribute must be there). */
   public Map<String, String> getAttributes() { return attributes; }

   public void setAttributes(Map<String, String> attributes) { this.attributes = attributes; }

   /** @return the criteria that related objects must meet, or null. */
   public ContentFilterCriteria getContentFilter() { return contentFilter; }

   public void setContentFilter(ContentFilterCriteria contentFilter) { this.contentFilter = contentFilter; }
}
