// Stand-in for the maker's data library: a map kept in a region of the running GemFire (Geode) cache.
package com.ralnoro.svcs.data.caches.gemfire;

import java.util.AbstractMap;
import java.util.Map;
import java.util.Set;

import org.apache.geode.cache.CacheFactory;
import org.apache.geode.cache.Region;
import org.apache.geode.cache.RegionShortcut;

public class GemFireBasedMap<K, V> extends AbstractMap<K, V>
{
   private String regionName;
   private Region<K, V> region;

   public void setRegionName(String regionName)
   {
      this.regionName = regionName;
   }

   /**
    * @return the region of that name, made as a local region if the cache has none.
    */
   private synchronized Region<K, V> region()
   {
      if (region == null) {
         region = CacheFactory.getAnyInstance().getRegion(regionName);
         if (region == null) {
            region = CacheFactory.getAnyInstance().<K, V>createRegionFactory(RegionShortcut.LOCAL).create(regionName);
         }
      }
      return region;
   }

   @Override
   public V get(Object key)
   {
      return region().get(key);
   }

   @Override
   public V put(K key, V value)
   {
      return region().put(key, value);
   }

   @Override
   public V remove(Object key)
   {
      return region().remove(key);
   }

   @Override
   public boolean containsKey(Object key)
   {
      return region().containsKey(key);
   }

   @Override
   public Set<Map.Entry<K, V>> entrySet()
   {
      return region().entrySet();
   }
}
