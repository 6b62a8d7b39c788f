package com.ralnoro.dm.model.impl;

import com.ralnoro.dm.model.ModelObject;

/**
 * Base of the persistent model entities: the id and the dirty flag.
 */
public abstract class ModelObjectImpl implements ModelObject {

    /**
     * Integer, so an unset id stays null; the dirty flag starts false.
     */
    private Integer id;

    private boolean dirty;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }
}
