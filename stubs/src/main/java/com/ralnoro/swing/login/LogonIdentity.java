// Stand-in for the maker's Swing logon framework: the user who logged on.
package com.ralnoro.swing.login;

public class LogonIdentity {
	public final String id;
	public final String displayName;

	public LogonIdentity(String id, String displayName) {
		this.id = id;
		this.displayName = displayName;
	}
}
