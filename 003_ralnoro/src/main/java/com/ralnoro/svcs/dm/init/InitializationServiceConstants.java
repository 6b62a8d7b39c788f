/*
 * Holds the configuration property names used for initialization; every key begins with the
 * initialize prefix.
 */
package com.ralnoro.svcs.dm.init;

public final class InitializationServiceConstants{
	public static final String CONFIG_PROP_INITIALIZE_WITH                                      = "initialize.with";
	public static final String CONFIG_PROP_INITIALIZE_COMPONENTS                                = "initialize.components";
	public static final String CONFIG_PROP_INITIALIZATION_ENDPOINT                              = "initialize.endpoint";
	public static final String CONFIG_PROP_INITIALIZATION_AUTOREGISTERSTATUS                    = "initialize.autoRegisterStatusForInitialized";
	/**
	 * Format string for a per-component key: String.format with the component name "search" yields
	 * initialize.autoRegisterStatusForInitialized.search, the base key plus a dot and the name.
	 */
	public static final String CONFIG_PROP_INITIALIZATION_AUTOREGISTERSTATUS_COMPONENT_FORMAT   = CONFIG_PROP_INITIALIZATION_AUTOREGISTERSTATUS + ".%s";
	public static final String CONFIG_PROP_INITIALIZATION_LANDINGPAGE_CONTEXT_ROOT              = "initialize.landingPage.contextRoot";	
}
