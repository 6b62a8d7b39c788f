package com.ralnoro.workflow.framework.client;

/**
 * Thrown by the workflow services. Carries a response code (the engine's return codes, e.g. 404
 * for a missing argument, 420 for an object that is not found, 500 for an internal error), a
 * response message and optional debug information.
 */
public class WorkflowServiceException extends Exception {

	private static final long serialVersionUID = 1L;

	/** Code used when none is given. */
	public static final int INTERNAL_ERROR = 500;

	/**
	 * 500 stays when only a message is given, or when the wrapped cause is not a workflow
	 * exception.
	 */
	private int responseCode = INTERNAL_ERROR;

	private String responseMessage;

	private String debugInfo;

	public WorkflowServiceException(String message) {
		super(message);
		this.responseMessage = message;
	}

	public WorkflowServiceException(Throwable cause) {
		// A null cause gives a null message and a null response message.
		super(null == cause ? null : cause.getMessage(), cause);
		this.responseMessage = getMessage();
		// A wrapped workflow exception keeps its own code.
		if (cause instanceof WorkflowServiceException) {
			this.responseCode = ((WorkflowServiceException) cause).getResponseCode();
		}
	}

	public WorkflowServiceException(int responseCode, String responseMessage) {
		super(responseMessage);
		this.responseCode = responseCode;
		this.responseMessage = responseMessage;
	}

	public WorkflowServiceException(int responseCode, String responseMessage, Throwable cause) {
		super(responseMessage, cause);
		this.responseCode = responseCode;
		this.responseMessage = responseMessage;
		if (null != cause) {
			// Only this constructor fills debugInfo; the cause-only constructor leaves it null.
			this.debugInfo = cause.toString();
		}
	}

	public int getResponseCode() {
		return responseCode;
	}

	public String getResponseMessage() {
		return responseMessage;
	}

	/**
	 * @return the cause's description, or null
	 */
	public String getDebugInfo() {
		return debugInfo;
	}
}
