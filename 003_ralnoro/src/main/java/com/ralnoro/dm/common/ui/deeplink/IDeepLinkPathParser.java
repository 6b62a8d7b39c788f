package com.ralnoro.dm.common.ui.deeplink;

import java.util.List;

import org.apache.commons.lang3.tuple.Pair;

/**
 * This interface parses the URL path and returns key/value pairs with Objects used for the value.  These values are typed where different range of values are used by the application to control the model's state.
 *
 */
public interface IDeepLinkPathParser {
	
	/**
	 * Converts the provided URL path that contains any potential Deep Link entries.
	 * The returned List of key/value pairs will be sent to the {@link IDeepLinkValueMapper}
	 * 
	 * @param path the URL path that contains section path variables
	 * @return A list of key/value pairs parsed from the provided URL
	 */
	public List<Pair<String, Object>> parsePath(String path);
}
