package com.ralnoro.svcs.content.relationship.batch;

import com.ralnoro.util.RBBase;

import java.util.ResourceBundle;

/**
 * Static access point to the "Resources" bundle of the relationship batch utilities.
 */
final class RB extends RBBase {

	/**
	 * One shared instance, made when the class loads; the static methods delegate to it.
	 */
	private static RB rb = new RB();

	public RB() {
		// Base name of the bundle.
		super("Resources");
	}

	public static String getStringResource(String key) {
		return rb._getStringResource(key);
	}

	public static ResourceBundle getResources() {
		return rb._getResources();
	}

}
