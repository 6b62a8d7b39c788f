package com.ralnoro.workflow.engine.mediation.xml;

/**
 * Thrown when an ACL can't be built from its XML element.
 */
public class ACLConstructionException extends ProcessMediationObjectConstructionException {

	private static final long serialVersionUID = 1L;

	/**
	 * This is a ProcessMediationObjectConstructionException, so callers catching that type also
	 * catch this one.
	 */
	public ACLConstructionException(String message) {
		super(message);
	}

	public ACLConstructionException(String message, Throwable cause) {
		super(message, cause);
	}
}
