package com.ralnoro.workflow.studio.exceptions;

/**
 * Checked exception for a failed process creation, so callers must handle it.
 */
public class ProcessCreateException extends Exception {
    /**
     * Creates a new ProcessCreateException object.
     */
    public ProcessCreateException() {
        super();
    }

    /**
     * Creates a new ProcessCreateException object.
     */
    public ProcessCreateException(String msg) {
        super(msg);
    }
}
