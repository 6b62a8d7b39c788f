package com.ralnoro.workflow.engine.dao.validation;

/**
 * This interface defines the contract to build business rule validations for
 * persistence requests.
 */
public interface Validator {
    
    /**
     * Validates that the request will result in a persisted state that is valid
     * from a business rules perspective.
     * 
     * @throws ValidationException
     *             if the validation fails
     */
    void validate() throws ValidationException;
}
