package com.ralnoro.workflow.engine.mediation.xml;

import com.ralnoro.workflow.engine.mediation.ProcessMediationException;

/**
 * Thrown when a workflow object can't be built from its XML element.
 */
public class ProcessMediationObjectConstructionException extends ProcessMediationException {

	/**
	 * A fixed UID keeps serialized instances readable while the class stays unchanged.
	 */
	private static final long serialVersionUID = 8512924806328398431L;

	/**
	 * Passes a null message up, so this exception carries no message.
	 */
	public ProcessMediationObjectConstructionException() {
		super(null);
	}

	public ProcessMediationObjectConstructionException(String message) {
		super(message);
	}

	public ProcessMediationObjectConstructionException(String message, Throwable cause) {
		super(message, cause);
	}
}
