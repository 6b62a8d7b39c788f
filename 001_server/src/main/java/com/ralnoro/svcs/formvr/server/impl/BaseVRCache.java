/*
 * Keeps at most a set number of entries, evicting the least recently accessed one when an
 * insertion pushes the size past that limit.
 */
package com.ralnoro.svcs.formvr.server.impl;

import java.util.LinkedHashMap;
import java.util.Map;

class BaseVRCache<K, V>
  extends LinkedHashMap<K, V>
{
  private static final long serialVersionUID = -4703730075710148681L;
  protected static int DEFAULT_BUFFER_SIZE = 10;
  private int _bufferSize;

  public BaseVRCache()
  {
    this(DEFAULT_BUFFER_SIZE);
  }

  public BaseVRCache(int bufferSize)
  {
    super(16, 0.75F, true);
    configureCache(bufferSize);
  }

  public void configureCache(int bufferSize)
  {
    this._bufferSize = bufferSize;
  }

  public int getBufferSize()
  {
    return this._bufferSize;
  }

  /**
   * LinkedHashMap checks this after each put; with a limit of 10, the eleventh entry evicts one.
   */
  protected boolean removeEldestEntry(Map.Entry eldest)
  {
    return super.size() > this._bufferSize;
  }
}
