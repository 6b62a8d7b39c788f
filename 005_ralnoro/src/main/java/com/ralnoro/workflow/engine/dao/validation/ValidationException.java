package com.ralnoro.workflow.engine.dao.validation;

/**
 * Thrown when a set of process mediation objects to create or set is not consistent.
 */
public class ValidationException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Checked, so callers must catch or declare it.
     */
    public ValidationException(String message) {
        super(message);
    }
}
