// Stand-in for the maker's content relationship services: the registry of relationship types.
package com.ralnoro.svcs.content.relationship.client;

import java.util.List;

public interface RelationshipTypeService
{
   List<RelationshipType> getRelationshipTypes();
}
