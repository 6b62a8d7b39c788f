// Stand-in for the maker's service registry: finds deployed services by name.
package com.ralnoro.svcs.registry.client;

public interface ServiceRegistryInterface
{
   /**
    * @return the service of that name, or null.
    */
   RegisteredService getService(String name);
}
