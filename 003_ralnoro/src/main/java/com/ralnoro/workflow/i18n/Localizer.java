package com.ralnoro.workflow.i18n;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Holds the locale that the workflow programs show their messages in.
 */
public class Localizer {

	private static Locale currentLocale = Locale.getDefault();

	private Localizer() {
	}

	/**
	 * Makes the locale the one messages are shown in; resource bundles are loaded again for it.
	 */
	public static synchronized void switchCurrentLocale(Locale locale) {
		currentLocale = locale;
		// Also sets the JVM default locale, so code reading Locale.getDefault follows the switch.
		Locale.setDefault(locale);
		// Drops bundles cached under the old locale, so the next lookup loads them for the new
		// one.
		ResourceBundle.clearCache();
	}

	public static synchronized Locale getCurrentLocale() {
		return currentLocale;
	}
}
