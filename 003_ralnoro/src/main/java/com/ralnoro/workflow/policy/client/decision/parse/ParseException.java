package com.ralnoro.workflow.policy.client.decision.parse;

/**
 * Thrown when a decision expression is not well formed. The response code and
 * arguments select the message in {@link com.ralnoro.workflow.policy.client.decision.i18n.ParserRB}.
 */
public class ParseException extends Exception {

	private static final long serialVersionUID = -2640946468566815391L;

	/**
	 * 600 for an empty expression, 601 for an unexpected token, 602 when the text ends too early.
	 */
	private final int responseCode;
	/**
	 * Null for the empty-expression case; the array is stored as passed.
	 */
	private final Object[] messageArguments;

	public ParseException(String message, int responseCode, Object[] messageArguments) {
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
