package com.ralnoro.svcs.formvr.server.impl;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * <p>Resource Bundle Administrator.</p>
 * <p>Provides access to the resource bundle property file entries.</p>
 */
public final class RB
		extends RBBase {
	
	//
	//
	//	Data Fields
	//
	//
	
	private static RB rb = new RB();
	
	
	
	//
	//
	//	Constructor
	//
	//
	
	/**
	 * Default Constructor<br/>
	 */	
	public RB() {
		// All static accessors go through the single instance built when the class loads, using
		// "Resources" as the bundle base name.
		super("Resources");
	}
	
	
	
	//
	//
	//	Public methods
	//
	//
	
	/**
	 * Gets the String value of the property matching key and subkey.
	 * @param   key the base of the name of the property to look for
	 * @param   subkey the end of the name of the property to look for
	 * @return  the correct String resource
	 */
	static public String getStringResource(String key, String subkey) {
		String result = null;
		// Key and subkey are joined with no separator, so "error." and "notFound" look up
		// "error.notFound".
		result = rb._getStringResource(key + subkey);
		return result;
	}
	
	/**
	 * Gets the String value of the property matching key and subkey.
	 * @param   key the base of the name of the property to look for
	 * @param   subkey the end of the name of the property to look for
	 * @param   l the locale to get the property in
	 * @return  the correct String resource
	 */	
	static public String getStringResource(String key, String subkey, Locale l) {
		String result = null;
		// Joined the same way as above, then looked up in the given locale.
		result = rb._getStringResource(key + subkey, l);
		return result;
	}
	
	/**
	 * Gets the String value of the property matching key.
	 * @param   key the name of the property to look for
	 * @return  the correct String resource
	 */
	static public String getStringResource(String key) {
		String result;
		result = rb._getStringResource(key);
		return result;
	}	
	
	/**
	 * Gets the String value of the property matching key.
	 * @param   key the name of the property to look for
	 * @param   l the locale to get the property in
	 * @return  the correct String resource
	 */	
	static public String getStringResource(String key, Locale l) {
		String result;
		result = rb._getStringResource(key, l);
		return result;
	}	
	
	/**
	 * Gets the ResourceBundle.
	 * May be used directly, for example to get a ResourceBundle in a particular locale.
	 */	
	static public ResourceBundle getResources() {
		return rb._getResources();
	}
	
	

}
