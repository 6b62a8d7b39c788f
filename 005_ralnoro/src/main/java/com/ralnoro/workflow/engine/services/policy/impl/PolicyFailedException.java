package com.ralnoro.workflow.engine.services.policy.impl;

import com.ralnoro.workflow.engine.services.policy.PolicyException;

/**
 * Thrown when we are trying to execute a policy and that execution
 * fails in some way.
 * 
 */
public class PolicyFailedException extends PolicyException {

	/**
	 * A fixed UID keeps serialized forms compatible while the class shape stays the same.
	 */
	private static final long serialVersionUID = 7338826755230827891L;

    /**
     * Signals a policy whose execution or submission failed after instantiation; the constructors
     * mirror PolicyException.
     */
    public PolicyFailedException() {
        super();
    }

    public PolicyFailedException(final String message) {
        super(message);
    }

    public PolicyFailedException(final Throwable cause) {
        super(cause);
    }

    public PolicyFailedException(final String message, final Throwable cause) {
        super(message, cause);
    }

}
