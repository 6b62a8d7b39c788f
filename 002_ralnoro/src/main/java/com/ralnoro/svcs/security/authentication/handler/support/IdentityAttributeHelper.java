package com.ralnoro.svcs.security.authentication.handler.support;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.UnsupportedCharsetException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keys and values are URL-encoded before joining. Encoding turns '$' into %24, '#' into %23 and
 * '=' into %3D, so neither the separator nor '=' can appear inside an encoded key or value.
 */
public class IdentityAttributeHelper {

	public static final String IDENTITY_SEPARATOR = "$$#$$";
	// Character encoding used for URL escaping of keys and values
	private static final String _urlEscapeEncoding = "UTF8";

	/**
	 * Converts the values in the <code>Map</code> to <code>String</code> object and appends them together with
	 * <b>IDENTITY_SEPARATOR</b> embedded in between.
	 * 
	 * @param attrMap
	 * @return
	 */
	protected static String attributesToString(Map<String, String> attrMap) {

		if (attrMap != null && !attrMap.isEmpty()) {

			Set<Map.Entry<String, String>> attrEntrySet = attrMap.entrySet();
			StringBuffer buf = new StringBuffer();

			for (Map.Entry<String, String> attrEntry : attrEntrySet) {
				addKeyAndValue(buf, attrEntry.getKey(), attrEntry.getValue());
			}

			return buf.toString();

		}

		return null;
	}

	/**
	 * Converts the first value of each list in the Map to a String and appends them together with
	 * <b>IDENTITY_SEPARATOR</b> embedded in between.
	 * 
	 * @param attrMap
	 * @return
	 */
	protected static String attributesToListOfString(Map<String, List<Object>> attrMap) {

		if (attrMap != null && !attrMap.isEmpty()) {

			Set<Map.Entry<String, List<Object>>> attrEntrySet = attrMap.entrySet();
			StringBuffer buf = new StringBuffer();

			for (Map.Entry<String, List<Object>> attrEntry : attrEntrySet) {

				// Only the first value of each list is written. An empty list throws
				// IndexOutOfBoundsException.
				addKeyAndValue(buf, attrEntry.getKey(), attrEntry.getValue().get(0).toString());
			}

			return buf.toString();
		}

		return null;
	}

	/**
	 * Converts the <code>String</code> to <code>Map</code>.
	 * 
	 * @param attrStr
	 * @return
	 */
	public static Map<String, String> stringToAttributes(String attrStr) {
		Map<String, String> attrMap = new HashMap<String, String>();
		stringToAttributes(attrStr, attrMap);
		return attrMap;
	}

	protected static void stringToAttributes(String attrStr, Map<String, String> attrMap) {

		if (attrStr == null) {
			return;
		}

		// \Q...\E makes the separator's '$' characters literal instead of regex anchors.
		String[] attrArr = attrStr.split("\\Q" + IDENTITY_SEPARATOR + "\\E");

		for (String attr : attrArr) {

			// Segments without '=' are skipped. That includes keys written with a null value, so
			// those do not survive a round trip.
			if (attr.indexOf('=') != -1) {

				// "key=" splits into just ["key"], because trailing empty strings are dropped, so
				// its value becomes null.
				String[] kvPair = attr.split("=");
				String key = decode(kvPair[0]);
				String val = kvPair.length > 1 ? decode(kvPair[1]) : null;
				attrMap.put(key, val);
			}
		}
	}

	/**
	 * URL-encodes the given <code>String</code>.
	 * 
	 * @param plain the text to encode
	 * @return the encoded text, or null if <code>plain</code> is null
	 * @throws UnsupportedCharsetException Thrown when the encoding is not supported
	 */
	protected static String encode(String plain) {

		if (plain == null) {
			return null;
		}

		try {
			return URLEncoder.encode(plain, _urlEscapeEncoding);
		} catch (UnsupportedEncodingException uee) {
			// UnsupportedEncodingException is checked. It is rethrown unchecked so callers need no
			// throws clause.
			UnsupportedCharsetException uce = new UnsupportedCharsetException(_urlEscapeEncoding);
			uce.initCause(uee);
			throw uce;
		}
	}

	/**
	 * URL-decodes the given <code>String</code>.
	 * 
	 * @param coded the text to decode
	 * @return the decoded text, or null if <code>coded</code> is null
	 * @throws UnsupportedCharsetException thrown when the encoding is not supported
	 */
	protected static String decode(String coded) {

		if (coded == null) {
			return null;
		}

		try {
			return URLDecoder.decode(coded, _urlEscapeEncoding);
		} catch (UnsupportedEncodingException uee) {
			UnsupportedCharsetException uce = new UnsupportedCharsetException(_urlEscapeEncoding);
			uce.initCause(uee);
			throw uce;
		}
	}

	public static void addKeyAndValue(StringBuffer buf, String key, String val) {

		if (buf.length() > 0) {
			buf.append(IDENTITY_SEPARATOR);
		}

		key = encode(key);

		if (key == null) {
			throw new IllegalArgumentException("Attribute key cannot be null.");
		}

		buf.append(key);
		val = encode(val);

		// A null value writes the key alone, e.g. {a=null} gives "a" rather than "a=".
		if (val != null) {
			buf.append("=").append(val);
		}

	}
}
