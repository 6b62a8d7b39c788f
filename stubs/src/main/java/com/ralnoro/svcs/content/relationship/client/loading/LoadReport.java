// Stand-in for the maker's content relationship services: the counts of a relationship load.
package com.ralnoro.svcs.content.relationship.client.loading;

public class LoadReport
{
   private final int subjectCount;
   private final int totalRelationshipCount;

   public LoadReport(int subjectCount, int totalRelationshipCount)
   {
      this.subjectCount = subjectCount;
      this.totalRelationshipCount = totalRelationshipCount;
   }

   /** @return the number of objects whose relationships were loaded. */
   public int getSubjectCount() { return subjectCount; }

   /** @return the number of relationships loaded. */
   public int getTotalRelationshipCount() { return totalRelationshipCount; }
}
