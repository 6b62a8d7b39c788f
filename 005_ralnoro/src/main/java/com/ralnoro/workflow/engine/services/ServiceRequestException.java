package com.ralnoro.workflow.engine.services;

/**
 * Thrown when an engine service cannot carry out a request. The response code follows the
 * HTTP-like numbering the services use: 4xx for a bad request or a missing object, 5xx for a
 * failure inside the engine. It is unchecked: the timer handlers throw it from methods that
 * declare nothing.
 */
public class ServiceRequestException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private final int responseCode;

	public ServiceRequestException(int responseCode) {
		// For example, code 404 gives "Service request failed with code 404".
		super("Service request failed with code " + responseCode);
		this.responseCode = responseCode;
	}

	public ServiceRequestException(int responseCode, String message) {
		super(message);
		this.responseCode = responseCode;
	}

	public ServiceRequestException(int responseCode, Throwable cause) {
		// The message is taken from the cause; it is null when the cause or its message is null.
		super(null == cause ? null : cause.getMessage(), cause);
		this.responseCode = responseCode;
	}

	public ServiceRequestException(int responseCode, String message, Throwable cause) {
		super(message, cause);
		this.responseCode = responseCode;
	}

	/**
	 * @return the response code of the failed request
	 */
	public int getResponseCode() {
		return responseCode;
	}

	/**
	 * @return the response code of the failed request
	 */
	public int getReturnCode() {
		// Same value as getResponseCode under a second name.
		return responseCode;
	}

	/**
	 * @return the exception that caused the failure, or null
	 */
	public Throwable getThrowable() {
		// Same as getCause.
		return getCause();
	}

	/**
	 * @return the text of the failure
	 */
	public String getReturnMsg() {
		return getMessage();
	}
}
