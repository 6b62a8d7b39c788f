package com.ralnoro.workflow.studio.i18n;

import java.util.Enumeration;
import java.util.ResourceBundle;

/**
 * The "GefBase" bundle of the drawing library's Localizer: its texts are taken from the studio's
 * AppResources bundle.
 */
public class BaseResourceBundle extends ResourceBundle {

	protected Object handleGetObject(String key) {
		ResourceBundle resources = RB.getResources();
		// Returns null for a key missing from AppResources, so ResourceBundle tries its parent
		// bundle and otherwise throws MissingResourceException.
		return resources.containsKey(key) ? resources.getObject(key) : null;
	}

	public Enumeration<String> getKeys() {
		return RB.getResources().getKeys();
	}
}
