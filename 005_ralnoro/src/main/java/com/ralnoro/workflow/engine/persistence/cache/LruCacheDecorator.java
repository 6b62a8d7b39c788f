package com.ralnoro.workflow.engine.persistence.cache;

import java.util.concurrent.ConcurrentMap;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.cache.Cache;

/**
 * A Least Recently Used (LRU) java concurrent map backed spring cache wrapper
 * that decorates a delegate spring cache.<br>
 * 
 * The cache evicts the least-recently used entry when the maximum size is
 * reached.<br>
 * 
 * @see "http://en.wikipedia.org/wiki/Cache_algorithms"
 */
public class LruCacheDecorator implements Cache,
		EvictionListener<Object, Object>, InitializingBean {
	/* Logger */
	private static final Logger logger = Logger
			.getLogger(LruCacheDecorator.class);

	/* Cache instance used */
	private Cache delegate;

	/* LRU cache, used to evict items */
	private ConcurrentMap<Object, Object> lruMap;

	/* Name of this cache used by spring */
	private String name;

	/**
	 * Maximum size of this cache.
	 */
	private int maxEntries = 16;

	/**
	 * The concurrency level of the underlying concurrent LRU hashmap.
	 */
	private int concurrencyLevel = 16;

	/**
	 * This object is inserted in to the map when an key,value pair is put into
	 * this cache.
	 */
	private final static Object NULL_ENTRY = new Object();

	/* Getters and setters */
	/**
	 * @return the delegate cache
	 */
	public Cache getDelegate() {
		// The delegate holds the actual values; this class only tracks keys for LRU ordering.
		return delegate;
	}

	/**
	 * @param delegate
	 *            the delegate cache to set
	 */
	public void setDelegate(Cache delegate) {
		this.delegate = delegate;
	}

	/**
	 * @return the maxSize
	 */
	public int getMaxEntries() {
		return maxEntries;
	}

	/**
	 * @param maxSize
	 *            the maxSize to set
	 */
	public void setMaxEntries(int maxSize) {
		// Read once in afterPropertiesSet(), so changing it afterwards has no effect on the built
		// LRU map.
		this.maxEntries = maxSize;
	}

	/**
	 * @return the concurrencyLevel
	 */
	public int getConcurrencyLevel() {
		return concurrencyLevel;
	}

	/**
	 * @param concurrencyLevel
	 *            the concurrencyLevel to set
	 */
	public void setConcurrencyLevel(int concurrencyLevel) {
		// Like maxEntries, only takes effect before afterPropertiesSet() builds the LRU map.
		this.concurrencyLevel = concurrencyLevel;
	}

	/* interface methods */

	/**
	 * @see Cache#clear()
	 */
	@Override
	public void clear() {
		// Both stores are cleared so the LRU map does not keep tracking keys the delegate no
		// longer holds.
		delegate.clear();
		lruMap.clear();
	}

	/**
	 * @see Cache#evict(Object)
	 */
	@Override
	public void evict(Object key) {
		// The key is removed from both stores; removing it from the LRU map alone would leave the
		// value in the delegate.
		delegate.evict(key);
		lruMap.remove(key);
	}

	/**
	 * @see Cache#get(Object)
	 */
	@Override
	public ValueWrapper get(Object key) {
		// Reads go to the delegate and also touch the LRU map, so a get refreshes the entry's
		// recency.
		lruMap.get(key);
		return delegate.get(key);
	}

	/**
	 * @see Cache#getName()
	 */
	@Override
	public String getName() {
		return name;
	}

	/**
	 * @see Cache#getNativeCache()
	 */
	@Override
	public Object getNativeCache() {
		return delegate.getNativeCache();
	}

	/**
	 * @see Cache#put(Object, Object)
	 */
	@Override
	public void put(Object key, Object value) {
		// The delegate stores the value first; the LRU map stores only a marker, so its weight
		// counts keys, not values.
		delegate.put(key, value);
		lruMap.put(key, NULL_ENTRY);
	}

	/**
	 * @see Cache#get(Object, Class)
	 */
	@Override
	public <T> T get(Object key, Class<T> type) {
		lruMap.get(key);
		return delegate.get(key, type);
	}

	/**
	 * @see Cache#get(Object, java.util.concurrent.Callable)
	 */
	@Override
	public <T> T get(Object key, java.util.concurrent.Callable<T> valueLoader) {
		T value = delegate.get(key, valueLoader);
		lruMap.put(key, NULL_ENTRY);
		return value;
	}

	/**
	 * Tracks a key that was put into the delegate elsewhere (another member of the cache), so
	 * that it takes part in the LRU eviction.
	 */
	public void addKey(Object key) {
		lruMap.put(key, NULL_ENTRY);
	}

	/**
	 * Stops tracking a key that was removed from the delegate elsewhere.
	 */
	public void clearKey(Object key) {
		lruMap.remove(key);
	}

	/**
	 * @see EvictionListener#onEviction(Object, Object)
	 */
	@Override
	public void onEviction(Object key, Object value) {
		// Called by the LRU map when it drops its least recent key; evicting from the delegate
		// keeps the two stores in step.
		delegate.evict(key);
		if (logger.isTraceEnabled()) {
			logger.trace("Evicted value from cache (id=" + key + ").");
		}
	}

	/**
	 * @see InitializingBean#afterPropertiesSet()
	 */
	@Override
	public void afterPropertiesSet() throws Exception {
		// With no weigher, each key weighs one unit, so the map holds at most maxEntries keys; for
		// example, with maxEntries 16 the 17th put evicts the oldest.
		lruMap = new ConcurrentLinkedHashMap.Builder<Object, Object>()
				.initialCapacity(maxEntries).maximumWeightedCapacity(maxEntries)
				.concurrencyLevel(concurrencyLevel).listener(this).build();
		// Requires the delegate to be set before Spring calls this method, or getName() fails with
		// a NullPointerException.
		name = "LruCacheDecorator:" + delegate.getName();
	}

}
