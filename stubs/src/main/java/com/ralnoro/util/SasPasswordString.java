// Stand-in for the maker's utility library: reversible encoding of stored passwords as "{method}text".
package com.ralnoro.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class SasPasswordString {
	private static final String BASE64 = "base64";

	private SasPasswordString() {
	}

	public static String encode(String password) throws SasPasswordEncodingException {
		return encode(BASE64, password);
	}

	public static String encode(String method, String password) throws SasPasswordEncodingException {
		if (!BASE64.equalsIgnoreCase(method)) {
			throw new SasPasswordEncodingException("unknown encoding " + method);
		}
		if (password == null) {
			return null;
		}
		return "{" + BASE64 + "}" + Base64.getEncoder().encodeToString(password.getBytes(StandardCharsets.UTF_8));
	}

	public static boolean isEncoded(String text) {
		return text != null && text.startsWith("{" + BASE64 + "}");
	}

	/** @return the plain password; a text that is not encoded is returned as it is */
	public static String decode(String text) throws SasPasswordEncodingException {
		if (!isEncoded(text)) {
			return text;
		}
		try {
			return new String(Base64.getDecoder().decode(text.substring(BASE64.length() + 2)), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			throw new SasPasswordEncodingException("bad encoded password");
		}
	}
}
