package com.ralnoro.workflow.util;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * A text with <code>${key}</code> tokens, for example a mail body that names
 * operands by their label paths. The keys are the texts between <code>${</code>
 * and the next <code>}</code>.
 */
public class Template {

	public static final String TOKEN_START = "${";
	public static final String TOKEN_END = "}";

	private final String text;

	public Template(String text) {
		this.text = text;
	}

	/**
	 * @return the keys of the tokens in the text, in the order they first appear
	 */
	public Set<String> keySet() {
		// Insertion order kept; a key used twice appears once.
		Set<String> keys = new LinkedHashSet<String>();
		if (null == text) {
			return keys;
		}
		int start = text.indexOf(TOKEN_START);
		while (start >= 0) {
			// The key ends at the first "}", so "${}" gives an empty key and "${a{b}}" gives
			// "a{b".
			int end = text.indexOf(TOKEN_END, start + TOKEN_START.length());
			// A "${" with no closing "}" ends the scan; the rest stays as text.
			if (end < 0) {
				break;
			}
			keys.add(text.substring(start + TOKEN_START.length(), end));
			// Resumes after the "}", so tokens never overlap.
			start = text.indexOf(TOKEN_START, end + TOKEN_END.length());
		}
		return keys;
	}

	/**
	 * @return the text with each token whose key is in the map replaced by its value
	 */
	public String replace(Map<String, String> values) {
		if (null == text) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		int position = 0;
		int start = text.indexOf(TOKEN_START);
		while (start >= 0) {
			int end = text.indexOf(TOKEN_END, start + TOKEN_START.length());
			if (end < 0) {
				break;
			}
			String key = text.substring(start + TOKEN_START.length(), end);
			// Tokens with unknown keys stay as written, carried along in the next copied slice.
			if (values.containsKey(key)) {
				sb.append(text, position, start);
				String value = values.get(key);
				// A null value removes the token.
				sb.append((null == value) ? "" : value);
				position = end + TOKEN_END.length();
			}
			start = text.indexOf(TOKEN_START, end + TOKEN_END.length());
		}
		sb.append(text.substring(position));
		return sb.toString();
	}

	@Override
	public String toString() {
		return text;
	}
}
