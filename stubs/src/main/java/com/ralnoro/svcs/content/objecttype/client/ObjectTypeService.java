// Stand-in for the maker's content services: the registry of content object types.
package com.ralnoro.svcs.content.objecttype.client;

import java.util.List;

public interface ObjectTypeService
{
   /** @return the type, or null if none has this name. */
   ObjectType getTypeByName(String name);

   /** @return the type, or null if none has this id. */
   ObjectType getTypeById(long id);

   List<ObjectType> getAllTypes();
}
