package com.ralnoro.dm.common.ui.deeplink;

/**
 * This interface converts a querystring parameter/urlPath variable argument to the model in a secure format.
 * Also used from after the model to escape as necessary.
 *
 */
public interface IDeepLinkSanitizer {

	/**
	 * Sanitizes (converts/escapes) the provided object for JavaScript and HTML.
	 * 
	 * @param any the Object to be sanitized
	 * @return The stringified sanitized object.  It would be escaped for JavaScript and HTML.
	 */
	public String sanitize(Object any);
	
	/**
	 * Sanitizes (converts) the provided object for JavaScript and HTML.
	 * 
	 * @param any the Object to be sanitized
	 * @param forHtml true if the string should be sanitized for HTML, otherwise, false.  If true, the string should be suitable for an HTML attribute (Escaped symbols such as <,>,',",&).
	 * @param forJavaScript true if the string should be sanitized for JavaScript, otherwise, false.  If true, the string should be suitable for a JavaScript argument (escaped symbols such as single quotes, double quotes).
	 * @return  The stringified sanitized object.
	 */
	public String sanitize(Object any, boolean forHtml, boolean forJavaScript);
}
