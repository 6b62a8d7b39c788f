/*
 * Lookups use the HashMap storage, while a ListSet records each key's first insertion; put, remove
 * and clear keep both in step, and entrySet, keySet and values walk that list so results come back
 * in insertion order.
 */
package com.ralnoro.workflow.studio.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class is an implementation of the Map interface that preserves the order
 * entries are put into the map
 */
public class OrderedMap extends HashMap implements Serializable{
    /**
     * Holds each key once, at the position of its first put.
     */
    private ListSet keySet=new ListSet();

    public void clear(){
        keySet.clear();
		super.clear();

    }

    /**
     * Builds a new snapshot, so later puts don't show in it.
     */
    public Set entrySet(){
        ListSet set=new ListSet();
        Iterator i=keySet.iterator();
        while(i.hasNext()){
            Object key=i.next();
            set.add(new Entry(key, this.get(key)));
        }
        return set;
    }

    public Set keySet(){
        // Returns a copy; changing it leaves this map untouched.
        return new ListSet(keySet);
    }

    public Object put(Object key,Object value){
        // Re-putting a key changes only its value, so put(a), put(b), put(a) still iterates a, b.
        if(keySet.size()==0||!this.keySet.contains(key)){
            keySet.add(key);
        }
        return(super.put(key, value));
    }

    public Object remove(Object o){
        this.keySet.remove(o);
        return(super.remove(o));
    }

    public Collection values(){
        List values=new ArrayList();
        Iterator i=keySet.iterator();
        while(i.hasNext()){
            values.add(get(i.next()));
        }
        return values;
    }

    class Entry implements Map.Entry{
		Entry(Object key,Object val){
			this.key=key;
			this.value=val;
		}
        Object key;
        Object value;

		public Object getKey(){
			return(key);
		}

		public Object getValue(){
			return(value);
		}

		/**
		 * Entries are read-only snapshots.
		 */
		public Object setValue(Object obj){
			throw new UnsupportedOperationException();
		}
	}
}
