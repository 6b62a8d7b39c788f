// Stand-in for the maker's environment service: the named server environment a user logged on to.
package com.ralnoro.svcs.environment;

public class Environment {
	private final String name;
	private final String url;

	public Environment(String name, String url) {
		this.name = name;
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}
}
