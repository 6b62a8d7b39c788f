package com.ralnoro.workflow.policy.client.decision.parse;

/**
 * Thrown when a decision expression holds text that is no token: a character
 * the language doesn't use or a string that isn't closed.
 */
public class TokenMgrError extends Error {

	private static final long serialVersionUID = 2512830460862617127L;

	/**
	 * 603 both for a character not allowed and for an unclosed string.
	 */
	private final int responseCode;
	/**
	 * Null for an unclosed string.
	 */
	private final Object[] messageArguments;

	public TokenMgrError(String message, int responseCode, Object[] messageArguments) {
		super(message);
		this.responseCode = responseCode;
		this.messageArguments = messageArguments;
	}

	public int getResponseCode() {
		return responseCode;
	}

	/**
	 * @return the arguments of the message, or null for a message without arguments
	 */
	public Object[] getMessageArguments() {
		return messageArguments;
	}
}
