package com.ralnoro.workflow.engine.persistence.cache;

import javax.annotation.concurrent.ThreadSafe;

/**
 * A listener registered for notification when an entry is evicted.
 */
@ThreadSafe
public interface EvictionListener<K, V> {

	/**
	 * A call-back notification that the entry was evicted.
	 *
	 * @param key
	 *            the entry's key
	 * @param value
	 *            the entry's value at the time of removal
	 */
	void onEviction(K key, V value);
}
