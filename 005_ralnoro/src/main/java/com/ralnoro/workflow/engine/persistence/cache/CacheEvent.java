package com.ralnoro.workflow.engine.persistence.cache;

import org.springframework.context.ApplicationEvent;

/**
 * The CacheEvent defines an event that is relative to cache
 * invalidation or creation.
 * 
 */
public class CacheEvent extends ApplicationEvent {

	private static final long serialVersionUID = 1L;

	/**
	 * Each value selects one LruCacheDecorator in CacheEventHandler, so a new value needs a
	 * matching case and field there.
	 */
	public enum CacheIdentifier {
		PROCESS, OPERAND, STATUS, POLICY, DEFINITION
	}

	public enum EventType {
		CREATED, DESTROYED, INVALIDATED
	}

	// Type of entry flushed from cache
	private CacheIdentifier cacheIdentifier;

	// Type of event that invoked the cache flush
	private EventType type;

	// Key built upon the entry and searched in cache
	private String key;

	/**
	 * The key must be the string key of the region entry, because the decorator tracks keys by
	 * that value.
	 */
	public CacheEvent(final CacheIdentifier cacheIdentifier
						,final EventType type
						,final String key
						,final Object source) {
		super(source);
		this.cacheIdentifier = cacheIdentifier;
		this.type = type;
		this.key = key;
	}

	public CacheIdentifier getCacheIdentifier() {
		return cacheIdentifier;
	}

	public EventType getType() {
		return type;
	}

	public String getKey() {
		return key;
	}

	@Override
	public String toString() {
		return "CacheEvent [cacheIdentifier=" + cacheIdentifier + ", type="
				+ type + ", key=" + key + "]";
	}
}
