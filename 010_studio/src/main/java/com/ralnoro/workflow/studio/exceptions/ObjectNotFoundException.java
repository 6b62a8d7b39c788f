package com.ralnoro.workflow.studio.exceptions;

/**
 * Checked exception for a lookup that finds nothing, so callers must handle it.
 */
public class ObjectNotFoundException extends Exception {
    /**
     * Creates a new ObjectNotFoundException object.
     */
    public ObjectNotFoundException() {
        super();
    }

    /**
     * Creates a new ObjectNotFoundException object.
     */
    public ObjectNotFoundException(String msg) {
        super(msg);
    }
}
