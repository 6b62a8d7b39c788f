// Stand-in for the maker's tag service: keeps the tags of objects in memory.
package com.ralnoro.svcs.tag.client;

import com.ralnoro.svcs.commons.ObjectIdentity;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class LocalTagService implements TagService
{
   private final Map<ObjectIdentity, Set<String>> tags = new ConcurrentHashMap<ObjectIdentity, Set<String>>();

   public Set<String> getTagsForObject(ObjectIdentity object)
   {
      Set<String> t = tags.get(object);
      return (t == null) ? new LinkedHashSet<String>() : new LinkedHashSet<String>(t);
   }

   public void addTags(ObjectIdentity object, Set<String> add)
   {
      if (add != null && !add.isEmpty()) {
         tags.computeIfAbsent(object, k -> ConcurrentHashMap.newKeySet()).addAll(add);
      }
   }

   public void removeTags(ObjectIdentity object, Set<String> remove)
   {
      Set<String> t = tags.get(object);
      if (t != null && remove != null) {
         t.removeAll(remove);
      }
   }
}
