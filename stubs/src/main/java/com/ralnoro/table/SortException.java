// Stand-in for the maker's table toolkit: a failure while sorting a table model.
package com.ralnoro.table;

public class SortException extends Exception {
	private static final long serialVersionUID = 1L;

	public SortException(String message) {
		super(message);
	}
}
