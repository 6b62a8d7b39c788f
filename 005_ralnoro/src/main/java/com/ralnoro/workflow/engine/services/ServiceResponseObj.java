package com.ralnoro.workflow.engine.services;

import java.io.Serializable;

/**
 * The outcome of a step inside a service: a response code (200 for success, 4xx/5xx for a
 * failure) and, for a failure, the text that tells what went wrong.
 */
public class ServiceResponseObj implements Serializable {

	private static final long serialVersionUID = 1L;

	private final int codeNumber;
	private final String debugInfo;

	public ServiceResponseObj(int codeNumber) {
		// No text; getMessage then returns the code.
		this(codeNumber, null);
	}

	public ServiceResponseObj(int codeNumber, String debugInfo) {
		this.codeNumber = codeNumber;
		this.debugInfo = debugInfo;
	}

	public int getCodeNumber() {
		return codeNumber;
	}

	public String getDebugInfo() {
		return debugInfo;
	}

	/**
	 * @return the text of the response, or its code when there is no text
	 */
	public String getMessage() {
		// For example, 500 with no text gives "500".
		return null == debugInfo ? String.valueOf(codeNumber) : debugInfo;
	}

	/**
	 * @return true when the code is not a 2xx success code
	 */
	public boolean hasFailed() {
		// Only 200 to 299 succeed: 199 and 300 fail.
		return codeNumber < 200 || codeNumber >= 300;
	}

	@Override
	public String toString() {
		// For example, "404: not found", or just "200".
		return codeNumber + (null == debugInfo ? "" : ": " + debugInfo);
	}
}
