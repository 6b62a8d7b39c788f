// Stand-in for the maker's content services: how content object types are shown.
package com.ralnoro.svcs.content.objecttype.client;

public interface ObjectTypeUIService
{
   /** @return the descriptor of the type, or null if none has this name. */
   ObjectTypeUIDescriptor getObjectTypeDescriptorByName(String name);
}
