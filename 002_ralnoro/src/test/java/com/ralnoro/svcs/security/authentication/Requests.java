/*
 * Builds an HttpServletRequest for the tests as a dynamic proxy. It answers parameters and
 * attributes from the given maps and gives fixed values for the URI, context path and method.
 */
package com.ralnoro.svcs.security.authentication;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * A request of the tests: its parameters and attributes.
 */
public final class Requests {
	private Requests() {
	}

	public static HttpServletRequest request(Map<String, String> parameters, Map<String, Object> attributes) {
		// A mutable copy, so setAttribute works even when the caller passes an immutable Map.of,
		// and the caller's map is left untouched.
		Map<String, Object> attrs = new HashMap<>(attributes);
		return (HttpServletRequest) Proxy.newProxyInstance(Requests.class.getClassLoader(), new Class<?>[] { HttpServletRequest.class },
				(proxy, method, args) -> {
					switch (method.getName()) {
					case "getParameter":
						return parameters.get(args[0]);
					case "getAttribute":
						return attrs.get(args[0]);
					case "setAttribute":
						return attrs.put((String) args[0], args[1]);
					case "getQueryString":
						// Not built from the parameters. It only signals whether any exist, so
						// tests that expect q=1 in a URL depend on this.
						return parameters.isEmpty() ? null : "q=1";
					case "getRequestURI":
						return "/cas/sessions";
					case "getContextPath":
						return "/cas";
					case "getMethod":
						return "GET";
					default:
						// Any other method answers null.
						return null;
					}
				});
	}
}
