/*
 * Static lookups of localized strings, all through one shared instance built at class load and
 * handed the name "Resources"; the two-part forms join class key and sub-key into a single key
 * before delegating to RBBase.
 */
package com.ralnoro.workflow.engine.mgmt;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

public final class RB extends RBBase {

	private static RB rb = new RB();

	public RB() {
		super("Resources");
	}

	public static String getStringResource(String classKey, String subKey) {
		// Keys are joined with no separator, so ("A.", "b.txt") looks up "A.b.txt".
		return rb._getStringResource(classKey + subKey);
	}

	public static String getStringResource(String classKey, String subKey,
			Locale locale) {
		return rb._getStringResource(classKey + subKey, locale);
	}

	public static String getStringResource(String key) {
		return rb._getStringResource(key);
	}

	public static String getStringResource(String key, Locale locale) {
		return rb._getStringResource(key, locale);
	}

	public static ResourceBundle getResources() {
		return rb._getResources();
	}

}
