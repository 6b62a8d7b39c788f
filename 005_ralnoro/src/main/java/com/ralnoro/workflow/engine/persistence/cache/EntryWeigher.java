package com.ralnoro.workflow.engine.persistence.cache;

import javax.annotation.concurrent.ThreadSafe;

/**
 * A determiner of an entry's weight to influence of how many units of capacity
 * an entry consumes. The total weight threshold is used to determine when an
 * eviction is required.
 */
@ThreadSafe
public interface EntryWeigher<K, V> {

	/**
	 * Measures an entry's weight to determine how many units of capacity that
	 * the key and value consumes. An entry must consume a minimum of one unit.
	 *
	 * @param key
	 *            the key to weigh
	 * @param value
	 *            the value to weigh
	 * @return the entry's weight
	 */
	int weightOf(K key, V value);

}
