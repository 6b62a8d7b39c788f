// Stand-in for the maker's content relationship services: the result of a relationship report.
package com.ralnoro.svcs.content.relationship.client.report;

import java.util.List;

public class RelationshipReport
{
   private final List<ResourceDescriptor> subjects;

   public RelationshipReport(List<ResourceDescriptor> subjects)
   {
      this.subjects = subjects;
   }

   /** @return the objects reported on, each with the relationships followed from it. */
   public List<ResourceDescriptor> getSubjects() { return subjects; }
}
