// Stand-in for the maker's content relationship services: harvests relationships from content into the relationship store.
package com.ralnoro.svcs.content.relationship.client.loading;

import com.ralnoro.svcs.common.client.ContentFilterCriteria;
import com.ralnoro.svcs.commons.ObjectIdentity;
import com.ralnoro.svcs.content.relationship.client.RelationshipException;

import java.util.List;

public interface RelationshipLoadingService
{
   LoadReport loadAllRelationships() throws RelationshipException;

   LoadReport loadRelationships(List<ObjectIdentity> identities) throws RelationshipException;

   LoadReport loadRelationships(ContentFilterCriteria filter) throws RelationshipException;

   /**
    * Removes the resources whose content no longer exists, with their relationships.
    *
    * @return the identities of the removed resources.
    */
   List<ObjectIdentity> removeOrphanedResources() throws RelationshipException;
}
