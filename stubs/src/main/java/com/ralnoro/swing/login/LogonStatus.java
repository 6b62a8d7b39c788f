// Stand-in for the maker's Swing logon framework: the outcome of a logon.
package com.ralnoro.swing.login;

public enum LogonStatus {
	OK, CANCELLED, FAILED
}
