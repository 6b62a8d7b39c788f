package com.ralnoro.workflow.engine.mediation;

import java.io.Serializable;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A set of {@link Attribute}s that holds at most one attribute of each type and
 * name: adding an attribute replaces the one of the same type and name.
 */
public class AttributeMapBackedSet extends AbstractSet<Attribute> implements Serializable {

	private static final long serialVersionUID = 6907563224711470310L;

	/**
	 * Insertion order is kept. A replaced attribute keeps its first position, since LinkedHashMap
	 * does not reorder on re-insert.
	 */
	private final Map<String, Attribute> map = new LinkedHashMap<String, Attribute>();

	public AttributeMapBackedSet() {
	}

	/**
	 * Goes through add, so a later attribute with the same type and name replaces an earlier one.
	 */
	public AttributeMapBackedSet(Collection<Attribute> attributes) {
		addAll(attributes);
	}

	@Override
	public boolean add(Attribute attribute) {
		// Returns true only when no attribute had the key. Otherwise the old attribute is dropped
		// and its database ids with it.
		return null == map.put(attribute.getKey(), attribute);
	}

	@Override
	public Iterator<Attribute> iterator() {
		// AbstractSet's contains and remove(Object) walk this iterator using equals, which
		// Attribute does not override. They therefore find the same instance only; use get and
		// remove by type and name instead.
		return map.values().iterator();
	}

	@Override
	public int size() {
		return map.size();
	}

	/**
	 * @return the attribute of that type and name, or null
	 */
	public Attribute get(Attribute.AttributeType type, String name) {
		// Builds a throwaway attribute so the key is made exactly as getKey makes it.
		return map.get(new Attribute(name, null, type).getKey());
	}

	/**
	 * Sets the value of the attribute of that type and name, keeping its database ids.
	 */
	public void put(Attribute.AttributeType type, String name, Object value) {
		// Updating in place keeps the realId and id of an existing attribute. A new one starts
		// without them.
		Attribute attribute = get(type, name);
		if (null == attribute) {
			add(new Attribute(name, value, type));
		} else {
			attribute.setValue(value);
		}
	}

	/**
	 * Removes the attribute of that type and name.
	 * @return the removed attribute or null
	 */
	public Attribute remove(Attribute.AttributeType type, String name) {
		return map.remove(new Attribute(name, null, type).getKey());
	}

	/**
	 * Removes every attribute of that type.
	 */
	public void clear(Attribute.AttributeType type) {
		// Removing through the iterator avoids a ConcurrentModificationException.
		Iterator<Attribute> it = map.values().iterator();
		while (it.hasNext()) {
			if (type == it.next().getType()) {
				it.remove();
			}
		}
	}

	/**
	 * @return a new map of names to values of the attributes of that type
	 */
	public Map<String, Object> getMap(Attribute.AttributeType type) {
		// Names cannot collide within one type, because the key includes the type.
		Map<String, Object> values = new LinkedHashMap<String, Object>();
		for (Attribute attribute : map.values()) {
			if (type == attribute.getType()) {
				values.put(attribute.getName(), attribute.getValue());
			}
		}
		return values;
	}
}
