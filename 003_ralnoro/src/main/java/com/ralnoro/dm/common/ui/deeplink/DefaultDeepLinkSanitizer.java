package com.ralnoro.dm.common.ui.deeplink;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The default implementation for {@link IDeepLinkSanitizer} serializes the object to JSON if requested and, for HTML, escapes the '&amp;', '&lt;', '&gt;', '"' and ''' characters in the returned string.
 *
 */
public class DefaultDeepLinkSanitizer implements IDeepLinkSanitizer {
	private static final Logger logger = LoggerFactory.getLogger(DefaultDeepLinkSanitizer.class);
	private ObjectMapper objectMapper;
	
	/**
	 * A plain ObjectMapper is used when none is supplied, so sanitize always serializes with
	 * Jackson defaults.
	 */
	public DefaultDeepLinkSanitizer() {
		this(null);
	}
	
	public DefaultDeepLinkSanitizer(ObjectMapper objectMapper) {
		if (objectMapper == null) {
			this.objectMapper = new ObjectMapper();
		} else {
			this.objectMapper = objectMapper;
		}
	}
	
	
	@Override
	public String sanitize(Object any) {
		return sanitize(any, true, true);
	}
	
	@Override
	public String sanitize(Object any, boolean forHtml, boolean forJavaScript) {
		// A null input stays null instead of becoming the string "null" from JSON.
		if (any == null) {
			return null;
		}
		String stringifiedObject = null;
		if (forJavaScript) {
			stringifiedObject = sanitizeForJavaScript(any);
		} else {
			stringifiedObject = any.toString();
		}
		if (forHtml) {
			stringifiedObject = sanitizeForHtml(stringifiedObject);
		}
		return stringifiedObject;
	}
	
	
	protected String sanitizeForJavaScript(Object any) {
		try {
			return objectMapper.writeValueAsString(any);
		} catch (JsonProcessingException e) {
			logger.debug("Unable to stringify deep link argument.", e);
			// Serialization failure yields null, which the HTML step then passes through as null.
			return null;
		}
	}
	
	protected String sanitizeForHtml(String stringifiedObject) {
		if (stringifiedObject == null) { 
			return null;
		}
		// "&" must be replaced first; otherwise the ampersands in the later entities would be
		// escaped a second time, e.g. "<" would become "&amp;lt;".
		return stringifiedObject.replace("&", "&amp;")
				.replace("<", "&lt;")
				.replace(">", "&gt;")
				.replace("\"", "&quot;")
				.replace("'", "&#39;");
	}
}
