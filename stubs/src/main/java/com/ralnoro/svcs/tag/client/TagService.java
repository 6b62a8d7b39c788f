// Stand-in for the maker's tag service: tags (free words) put on objects.
package com.ralnoro.svcs.tag.client;

import com.ralnoro.svcs.commons.ObjectIdentity;
import java.util.Set;

public interface TagService
{
   /**
    * @param object the identity of the tagged object.
    */
   Set<String> getTagsForObject(ObjectIdentity object);

   void addTags(ObjectIdentity object, Set<String> tags);

   void removeTags(ObjectIdentity object, Set<String> tags);
}
