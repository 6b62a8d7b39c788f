/*
 * Holds a copy of one window of another list, along with the window's start offset and the full
 * source length, so a page of results can be serialized without the rest of the source. Element
 * reads come from the copy only.
 */
package com.ralnoro.dm.model.util;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Slice<T> extends AbstractList<T> implements Externalizable {
    private List<T> store;
    private int sourceStart;
    private int sourceSize;

    /** For externalizable */
    @Deprecated
    public Slice() {
        this(Collections.<T>emptyList(), 0, 0);
    }

    public Slice(List<T> source, int start, int size) {
        // The end is capped at the source size, so a window past the end is cut short: a source of
        // 10 with start 8 and size 5 keeps 2 items; a start beyond the size throws.
        this.store =
            new ArrayList<T>(
                source.subList(start, Math.min(start + size, source.size())));
        this.sourceStart = start;
        // Records the whole source length, not the window's.
        this.sourceSize = source.size();
    }

    public int getSourceSize() {
        return sourceSize;
    }

    public int getSourceOffset() {
        return sourceStart;
    }

    public T get(int index) {
        return store.get(index);
    }

    public int size() {
        return store.size();
    }

    public void writeExternal(ObjectOutput out) throws IOException {
        // The write order here must match readExternal: source size, then start, then the element
        // array.
        out.writeInt(sourceSize);
        out.writeInt(sourceStart);
        out.writeObject(store.toArray());
    }

    @SuppressWarnings("unchecked")
    public void readExternal(ObjectInput in) throws IOException,
                                                    ClassNotFoundException {
        sourceSize = in.readInt();
        sourceStart = in.readInt();
        Object[] data = (Object[]) in.readObject();
        store = CollectionUtils.asList((T[]) data);
    }
}
