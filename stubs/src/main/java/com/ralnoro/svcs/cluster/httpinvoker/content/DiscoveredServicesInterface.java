// Stand-in for the maker's cluster library: services of one kind found per key (for example per object type).
package com.ralnoro.svcs.cluster.httpinvoker.content;

public interface DiscoveredServicesInterface<T>
{
   /**
    * @return the service for the key, or null.
    */
   T getService(String key);
}
