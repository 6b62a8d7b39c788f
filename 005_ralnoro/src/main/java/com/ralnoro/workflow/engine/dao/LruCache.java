package com.ralnoro.workflow.engine.dao;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.log4j.Logger;
import org.springframework.cache.Cache;
import org.springframework.cache.support.SimpleValueWrapper;

/**
 * An implementation of the {@see org.springframework.cache.Cache} interface that
 * uses a LRU aging algorithm.  Thread safety is achieved using a ReadWriteLock
 * from the java.util.concurrent.locks package.  The capactiy for the cache
 * is bounded by a positive integer. <br>
 * <br>
 * The underlying implementation of the cache is a customized {@see java.util.LinkedHashMap}
 * to support LRU aging.
 *
 *
 */
public class LruCache implements Cache {

    private static final Logger logger = Logger.getLogger(LruCache.class);

    /** ****************************************************
     * Members
     ***************************************************** */

    private final String name;
    private final Map cache;
    private ReadWriteLock rwLock = new ReentrantReadWriteLock();

    /** ****************************************************
     * Constructors
     ***************************************************** */

    /**
     * Contructs the cache with the provided name and uses the default
     * capacity.  This constructor wraps the other one with only two arguments
     * and provides it an unbounded capacity.
     *
     * @param name
     */
    public LruCache(String name) {
        // Integer.MAX_VALUE is a bound the map cannot exceed, so removeEldestEntry never evicts
        // and this cache is effectively unbounded.
        this(name, Integer.MAX_VALUE);
    }

    /**
     * Contructs the cache with the provided name and capacity.
     *
     * @param name
     * @param capacity
     */
    public LruCache(String name, int capacity) {
        this.name = name;
        cache = new LruMap(capacity);

        // The message is built only when INFO is enabled, which avoids string work on every call.
        if (logger.isInfoEnabled()) {
            StringBuilder sb = new StringBuilder(50);
            sb.append("Cache Enabled: name=").append(name);
            sb.append(", capacity=").append(capacity);
            logger.info(sb.toString());
        }

    }

    /** ****************************************************
     * {@inheritDoc}
     ***************************************************** */

    @Override
    public void clear() {
        try {
            rwLock.writeLock().lock();
            cache.clear();

            if (logger.isInfoEnabled()) {
                StringBuilder sb = new StringBuilder(50);
                sb.append("Cache: name=").append(name);
                sb.append(" cleared!");
                logger.info(sb.toString());
            }
        } finally {
            rwLock.writeLock().unlock();
        }
    }

    /** ****************************************************
     * {@inheritDoc}
     ***************************************************** */

    @Override
    public void evict(Object key) {
        try {
            rwLock.writeLock().lock();
            // Removing a key that is absent is a no-op, but the eviction is still logged.
            cache.remove(key);

            if (logger.isInfoEnabled()) {
                StringBuilder sb = new StringBuilder(50);
                sb.append("Cache: name=").append(name);
                sb.append(" evicting object with key=").append(key);
                logger.info(sb.toString());
            }
        } finally {
            rwLock.writeLock().unlock();
        }
    }

    /** ****************************************************
     * {@inheritDoc}
     ***************************************************** */

    @Override
    public ValueWrapper get(Object key) {
        Object value = null;
        try {
            rwLock.writeLock().lock();
            value = cache.get(key);

            // A stored null value cannot be told apart from an absent key, so it is reported as a
            // miss.
            if (null != value && logger.isInfoEnabled()) {
                StringBuilder sb = new StringBuilder(50);
                sb.append("Cache: name=").append(name);
                sb.append(" cache hit for key=").append(key);
                logger.info(sb.toString());
            }
        } finally {
            rwLock.writeLock().unlock();
        }
        // The wrapper is built after the lock is released, and null is returned when there is no
        // entry, as the Cache contract expects for a miss.
        return (null != value ? new SimpleValueWrapper(value) : null);
    }

    /** ****************************************************
     * {@inheritDoc}
     ***************************************************** */

    @Override
    public String getName() {
        return name;
    }

    /** ****************************************************
     * {@inheritDoc}
     ***************************************************** */

    @Override
    public Object getNativeCache() {
        // Callers asking for the backing map always get this exception, so the map is only ever
        // touched under rwLock.
        throw new UnsupportedOperationException(
            "LruCache does not provide access to the underlying cache implementation."
        );
    }

    /** ****************************************************
     * {@inheritDoc}
     ***************************************************** */

    @Override
    public void put(Object key, Object value) {
        try {
            rwLock.writeLock().lock();
            // The write lock is required because put can also evict the eldest entry through
            // removeEldestEntry, which changes the map's structure.
            cache.put(key, value);

            if (logger.isInfoEnabled()) {
                StringBuilder sb = new StringBuilder(50);
                sb.append("Cache: name=").append(name);
                sb.append(" adding key to cache: ");
                sb.append("key=").append(key);
                logger.info(sb.toString());
            }
        } finally {
            rwLock.writeLock().unlock();
        }
    }

    /** ****************************************************
     * {@inheritDoc}
     ***************************************************** */

    @Override
    @SuppressWarnings("unchecked")
    public <T> T get(Object key, Class<T> type) {
        ValueWrapper wrapper = get(key);
        Object value = (null != wrapper ? wrapper.get() : null);
        if (null != value && null != type && !type.isInstance(value)) {
            throw new IllegalStateException("Cached value is not of required type [" + type.getName() + "]: " + value);
        }
        return (T) value;
    }

    /** ****************************************************
     * {@inheritDoc}
     ***************************************************** */

    @Override
    @SuppressWarnings("unchecked")
    public <T> T get(Object key, java.util.concurrent.Callable<T> valueLoader) {
        ValueWrapper wrapper = get(key);
        if (null != wrapper) {
            return (T) wrapper.get();
        }
        T value;
        try {
            value = valueLoader.call();
        } catch (Exception e) {
            throw new ValueRetrievalException(key, valueLoader, e);
        }
        put(key, value);
        return value;
    }

    /** ****************************************************
     * Inner Classes
     ***************************************************** */

    /**
     * A private inner implementation of {@see java.util.LinkedHashMap} to
     * add LRU aging.
     * <p>
     * Thread Safety: This inner map implementation is NOT thread safe. The user
     * must externally synchronize to support a multi-threaded environment.
     *
     */
    private class LruMap extends LinkedHashMap {

        /** ****************************************************
         * Members
         ***************************************************** */

        private int capacity;

        /** ****************************************************
         * Constructors
         ***************************************************** */

        /**
         * Constructs a LRU cache using the requested capacity as a bound.
         *
         * @param capacity
         */
        public LruMap(int capacity) {
            // Access order is enabled, so get moves the entry it reads to the end. That is why
            // get in the outer class must run under the exclusive write lock.
            super(16, 0.75f, true);
            this.capacity = capacity;
        }

        /** ****************************************************
         * {@inheritDoc}
         ***************************************************** */

        @Override
        protected boolean removeEldestEntry(Map.Entry eldest) {
            // LinkedHashMap calls this after every put that adds a new key. Returning true drops
            // exactly one eldest entry, so size never rises above capacity. For example, with
            // capacity 2, adding a third distinct key makes size 3, which is over 2, so one entry
            // goes and 2 remain. With capacity 0 or less, every put removes an entry, so the map
            // stays empty.
            boolean removeEldestEntry = (size() > capacity);

            if (removeEldestEntry && LruCache.logger.isInfoEnabled()) {
                StringBuilder sb = new StringBuilder(50);
                sb.append("Cache: name=").append(LruCache.this.name);
                sb.append(" is over capacity evicting eldest entry!");
                LruCache.logger.info(sb.toString());
            }
            return removeEldestEntry;
        }
    }
}
