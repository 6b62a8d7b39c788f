package com.ralnoro.workflow.policy.client.decision.i18n;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The messages of the decision expression parser and evaluator.
 */
public class ParserRB {

	private static final String BUNDLE = "com.ralnoro.workflow.policy.client.decision.i18n.ParserRB";

	private ParserRB() {
	}

	/**
	 * @return the message with the key, or the key itself if there is none
	 */
	public static String getString(String key) {
		try {
			// The bundle is looked up on every call, in the default locale.
			return ResourceBundle.getBundle(BUNDLE).getString(key);
		} catch (MissingResourceException e) {
			// A missing bundle or message shows the key as the text instead of failing the caller.
			return key;
		}
	}

	/**
	 * @return the message with the key, formatted with the arguments
	 */
	public static String formatString(String key, Object[] args) {
		// With no message, the key itself becomes the pattern.
		return MessageFormat.format(getString(key), args);
	}
}
