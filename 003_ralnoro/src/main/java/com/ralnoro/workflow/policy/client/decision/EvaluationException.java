package com.ralnoro.workflow.policy.client.decision;

/**
 * Thrown when a decision expression can't be evaluated: a data object is
 * missing, or values of different types are compared. The response code and
 * arguments select the message in {@link com.ralnoro.workflow.policy.client.decision.i18n.ParserRB}.
 */
public class EvaluationException extends Exception {

	private static final long serialVersionUID = 3907640375880627373L;

	private final int responseCode;
	private final Object[] messageArguments;

	public EvaluationException(String message, int responseCode, Object[] messageArguments) {
		super(message);
		this.responseCode = responseCode;
		// The array is kept as given, not copied; together with the response code it selects and
		// fills the message.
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
