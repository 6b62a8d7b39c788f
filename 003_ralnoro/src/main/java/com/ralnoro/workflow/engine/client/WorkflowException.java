package com.ralnoro.workflow.engine.client;

import java.io.Serializable;

/**
 * Thrown by the workflow engine interface. It carries the response of the
 * failed request: a code that follows the HTTP numbering (4xx for a bad
 * request or a missing object, 5xx for a failure inside the engine) and a message.
 */
public class WorkflowException extends Exception {

	private static final long serialVersionUID = -3528766930262040768L;

	/**
	 * The response code and message of a failed workflow request.
	 */
	public static class WorkflowResponse implements Serializable {

		private static final long serialVersionUID = 1L;

		private final int codeNumber;
		private final String message;

		public WorkflowResponse(int codeNumber, String message) {
			this.codeNumber = codeNumber;
			this.message = message;
		}

		public int getCodeNumber() {
			return codeNumber;
		}

		public String getMessage() {
			return message;
		}

		@Override
		public String toString() {
			return codeNumber + ": " + message;
		}
	}

	private final WorkflowResponse response;

	public WorkflowException(int code, String message) {
		super(message);
		response = new WorkflowResponse(code, message);
	}

	/**
	 * Wraps a failure; the code is the failure's response code when it has one, else 500.
	 */
	public WorkflowException(Throwable cause) {
		// A null cause gives a null message and code 500.
		super((null == cause) ? null : cause.getMessage(), cause);
		// getMessage() is read after super(), so the response carries the cause's message.
		response = new WorkflowResponse(codeOf(cause), getMessage());
	}

	/**
	 * A wrapped WorkflowException keeps its code. Otherwise a public getResponseCode() is called
	 * through reflection. Any failure to find or call it, or a non-int result, falls back to 500.
	 */
	private static int codeOf(Throwable cause) {
		if (cause instanceof WorkflowException) {
			return ((WorkflowException) cause).response.getCodeNumber();
		}
		if (null != cause) {
			// the engine's service exceptions carry their code in getResponseCode()
			try {
				// invoke boxes an int return, so the Integer test accepts both int and Integer
				// return types.
				Object code = cause.getClass().getMethod("getResponseCode").invoke(cause);
				if (code instanceof Integer) {
					return ((Integer) code).intValue();
				}
			} catch (Exception e) {
				// no response code
			}
		}
		return 500;
	}

	/**
	 * @return the response of the failed request
	 */
	public WorkflowResponse getSASWorkflowResponse() {
		return response;
	}
}
