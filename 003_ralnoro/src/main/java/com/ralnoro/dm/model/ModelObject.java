/*
 * Describes an entity with a nullable Integer id, a dirty flag and a display label, plus a shared
 * comparator ordering entities by id.
 */
package com.ralnoro.dm.model;

import com.ralnoro.dm.model.util.ObjectUtils;

import java.util.Comparator;

public interface ModelObject {

    public Integer getId();

    public void setId(Integer id);

    public boolean isDirty();

    public void setDirty(boolean dirty);

    /**
     * Returns the label for display within the user interface
     */
    public String getLabel();

    // Comparators
    public static Comparator<ModelObject> ID_COMPARATOR = new Comparator<ModelObject>() {

        public int compare(ModelObject o1, ModelObject o2) {
            // Null ids sort before any non-null id; two null ids compare equal.
            return ObjectUtils.compareTo(o1.getId(), o2.getId());
        }
    };
}
