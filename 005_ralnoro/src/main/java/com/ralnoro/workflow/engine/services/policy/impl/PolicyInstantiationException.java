package com.ralnoro.workflow.engine.services.policy.impl;

import com.ralnoro.workflow.engine.services.policy.PolicyException;

/**
 * <code>PolicyException</code> indicating a failure to instantiate a
 * <code>Policy</code> <code>Object</code>.
 * 
 */
public class PolicyInstantiationException extends PolicyException {

	/**
	 * Provides the seriailizable uid for this class.
	 */
	private static final long serialVersionUID = 1L;

    /**
     * Signals that a policy could not be loaded or created, or, in PolicyTrigger, that its execute
     * messages could not be sent.
     */
    public PolicyInstantiationException() {
        super();
    }

    public PolicyInstantiationException(final String message) {
        super(message);
    }

    public PolicyInstantiationException(final Throwable cause) {
        super(cause);
    }

    public PolicyInstantiationException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
