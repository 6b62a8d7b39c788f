// Stand-in for the maker's key generator service: counters kept in this process.
package com.ralnoro.svcs.keygen.client;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicLong;

public class LocalKeygenService implements KeygenServiceInterface
{
   private final ConcurrentMap<String, AtomicLong> counters = new ConcurrentHashMap<String, AtomicLong>();

   @Override
   public long nextAndCreateIfNecessary(String key, long initialValue)
   {
      AtomicLong counter = counters.computeIfAbsent(key, k -> new AtomicLong(initialValue - 1));
      return counter.incrementAndGet();
   }
}
