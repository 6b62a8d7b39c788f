package com.ralnoro.workflow.engine.persistence.cache;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentMap;

import javax.annotation.concurrent.ThreadSafe;

/**
 * A map that holds at most a given number of entries and, when full, evicts the least recently
 * used entry and tells its {@link EvictionListener}. Every entry weighs one unit. Access is
 * serialized on the map; the listener is called after the lock is released.
 */
@ThreadSafe
public final class ConcurrentLinkedHashMap<K, V> extends AbstractMap<K, V> implements ConcurrentMap<K, V> {

	private final LinkedHashMap<K, V> data;
	/**
	 * Long, while the size is an int, so any capacity above Integer.MAX_VALUE never evicts.
	 */
	private final long capacity;
	private final EvictionListener<K, V> listener;

	private ConcurrentLinkedHashMap(Builder<K, V> builder) {
		// Access order is true, so get moves an entry to the end and the eldest is the least
		// recently used. Because get changes the order, reads also take the lock.
		this.data = new LinkedHashMap<K, V>(builder.initialCapacity, 0.75f, true);
		this.capacity = builder.capacity;
		this.listener = builder.listener;
	}

	@Override
	public V get(Object key) {
		synchronized (data) {
			return data.get(key);
		}
	}

	@Override
	public boolean containsKey(Object key) {
		synchronized (data) {
			return data.containsKey(key);
		}
	}

	@Override
	public int size() {
		synchronized (data) {
			return data.size();
		}
	}

	@Override
	public V put(K key, V value) {
		V old;
		List<Map.Entry<K, V>> evicted;
		synchronized (data) {
			old = data.put(key, value);
			// Evicted entries are only collected under the lock.
			evicted = evict();
		}
		// Called after the lock is released, so a slow listener does not block other callers.
		notifyListener(evicted);
		return old;
	}

	@Override
	public V putIfAbsent(K key, V value) {
		List<Map.Entry<K, V>> evicted;
		synchronized (data) {
			// LinkedHashMap allows null values, so a key mapped to null counts as absent and is
			// overwritten here.
			V current = data.get(key);
			if (null != current) {
				return current;
			}
			data.put(key, value);
			evicted = evict();
		}
		notifyListener(evicted);
		return null;
	}

	@Override
	public V remove(Object key) {
		synchronized (data) {
			// Removal is not an eviction, so the listener is not told.
			return data.remove(key);
		}
	}

	@Override
	public boolean remove(Object key, Object value) {
		synchronized (data) {
			// containsKey is checked too, so a missing key never matches a null value.
			if (data.containsKey(key) && java.util.Objects.equals(data.get(key), value)) {
				data.remove(key);
				return true;
			}
			return false;
		}
	}

	@Override
	public boolean replace(K key, V oldValue, V newValue) {
		synchronized (data) {
			if (data.containsKey(key) && java.util.Objects.equals(data.get(key), oldValue)) {
				data.put(key, newValue);
				return true;
			}
			return false;
		}
	}

	@Override
	public V replace(K key, V value) {
		synchronized (data) {
			// Returns null when the key is absent, and also when the old value was null.
			return data.containsKey(key) ? data.put(key, value) : null;
		}
	}

	@Override
	public void clear() {
		synchronized (data) {
			data.clear();
		}
	}

	/**
	 * @return a copy of the entries at the time of the call
	 */
	@Override
	public Set<Map.Entry<K, V>> entrySet() {
		synchronized (data) {
			// A copy, so iteration holds no lock and cannot throw ConcurrentModificationException.
			// Changes to the returned set never reach the map.
			return new LinkedHashMap<K, V>(data).entrySet();
		}
	}

	/** Called under the lock: removes the eldest entries while the map is over its capacity. */
	private List<Map.Entry<K, V>> evict() {
		// Stays null when nothing is evicted, so the common path allocates nothing; notifyListener
		// accepts null.
		List<Map.Entry<K, V>> evicted = null;
		// Capacity 2: put a, put b, get a, put c evicts b. Capacity 0 evicts every entry as soon
		// as it is put.
		while (data.size() > capacity) {
			// The first entry in access order is the least recently used.
			Map.Entry<K, V> eldest = data.entrySet().iterator().next();
			if (null == evicted) {
				evicted = new ArrayList<Map.Entry<K, V>>();
			}
			// An immutable copy goes to the listener.
			evicted.add(new SimpleImmutableEntry<K, V>(eldest));
			data.remove(eldest.getKey());
		}
		return evicted;
	}

	private void notifyListener(List<Map.Entry<K, V>> evicted) {
		// A null listener is allowed; entries are still evicted.
		if (null != evicted && null != listener) {
			for (Map.Entry<K, V> entry : evicted) {
				listener.onEviction(entry.getKey(), entry.getValue());
			}
		}
	}

	/**
	 * Builds a {@link ConcurrentLinkedHashMap}; the maximum weighted capacity must be set.
	 */
	public static final class Builder<K, V> {
		private int initialCapacity = 16;
		/**
		 * -1 marks "not set"; build rejects it, while 0 is accepted.
		 */
		private long capacity = -1;
		private EvictionListener<K, V> listener;

		public Builder<K, V> initialCapacity(int initialCapacity) {
			this.initialCapacity = initialCapacity;
			return this;
		}

		public Builder<K, V> maximumWeightedCapacity(long capacity) {
			this.capacity = capacity;
			return this;
		}

		/** Accepted for compatibility; access is serialized on the map. */
		public Builder<K, V> concurrencyLevel(int concurrencyLevel) {
			// The value is ignored.
			return this;
		}

		public Builder<K, V> listener(EvictionListener<K, V> listener) {
			this.listener = listener;
			return this;
		}

		public ConcurrentLinkedHashMap<K, V> build() {
			// Only the capacity is checked. A negative initial capacity throws
			// IllegalArgumentException from LinkedHashMap when the map is made.
			if (capacity < 0) {
				throw new IllegalStateException("maximumWeightedCapacity must be set");
			}
			return new ConcurrentLinkedHashMap<K, V>(this);
		}
	}
}
