// Stand-in for the maker's key generator service: named counters that hand out the next number.
package com.ralnoro.svcs.keygen.client;

public interface KeygenServiceInterface
{
   /**
    * @return the next number of the named counter; a counter that does not exist yet is created and starts at initialValue.
    */
   long nextAndCreateIfNecessary(String key, long initialValue);
}
