// Stand-in for the maker's utility library: a password that cannot be encoded or decoded.
package com.ralnoro.util;

public class SasPasswordEncodingException extends Exception {
	private static final long serialVersionUID = 1L;

	public SasPasswordEncodingException(String message) {
		super(message);
	}
}
