// Stand-in for the maker's utility library: access to a resource bundle named relative to the subclass's package.
package com.ralnoro.util;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public abstract class RBBase {
	private final String baseName;

	/**
	 * @param name the bundle's name, looked up in the package of the subclass (for example
	 *            "Resources" in com.example gives com.example.Resources)
	 */
	protected RBBase(String name) {
		String pkg = getClass().getPackage().getName();
		this.baseName = pkg.isEmpty() ? name : pkg + "." + name;
	}

	protected ResourceBundle _getResources() {
		return _getResources(Locale.getDefault());
	}

	private ResourceBundle _getResources(Locale locale) {
		return ResourceBundle.getBundle(baseName, locale, getClass().getClassLoader());
	}

	/** @return the text of the key, or the key itself when the bundle does not hold it */
	protected String _getStringResource(String key) {
		return _getStringResource(key, Locale.getDefault());
	}

	protected String _getStringResource(String key, Locale locale) {
		try {
			return _getResources(locale == null ? Locale.getDefault() : locale).getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}
}
