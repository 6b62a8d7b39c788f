// Stand-in for the maker's content relationship services: reports the relationships kept in the relationship store.
package com.ralnoro.svcs.content.relationship.client.report;

import com.ralnoro.svcs.common.client.ContentFilterCriteria;
import com.ralnoro.svcs.commons.ObjectIdentity;
import com.ralnoro.svcs.content.relationship.client.RelationshipException;

import java.util.List;

public interface RelationshipReportingService
{
   /**
    * @return a report with one subject for each identity that is a known resource or content object.
    */
   RelationshipReport getRelationships(List<ObjectIdentity> identities, RelationshipFilter filter) throws RelationshipException;

   /**
    * @return a report with one subject for each content object that meets the criteria.
    */
   RelationshipReport searchRelationships(ContentFilterCriteria criteria, RelationshipFilter filter) throws RelationshipException;
}
