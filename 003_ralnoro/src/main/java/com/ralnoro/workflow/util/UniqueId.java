package com.ralnoro.workflow.util;

import java.util.UUID;

/**
 * Makes the unique ids of new workflow objects.
 */
public class UniqueId {

	private UniqueId() {
	}

	/**
	 * @return a new id, unique across processes and machines
	 */
	public static String getId() {
		// A random UUID in its 36-character text form.
		return UUID.randomUUID().toString();
	}
}
