package com.ralnoro.workflow.framework.client;

import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Values for data objects, keyed by the data object's label path relative to the root task, e.g.
 * "/Amount". The values are String, Number, Date, URL or a List of Strings.
 */
public class TaskDataMap extends HashMap<String, Object> {

	private static final long serialVersionUID = 1L;

	public TaskDataMap() {
		super();
	}

	/**
	 * Adds a value after checking that it is of a data object type.
	 * 
	 * @param path the data object's path
	 * @param value the value, null clears the data object
	 * @throws DataFormatException if the value is of no data object type
	 */
	public void add(String path, Object value) throws DataFormatException {
		// Null passes the check so the data object can be cleared; for a List only the type is
		// checked, not its elements.
		if (null != value && !(value instanceof String || value instanceof Number || value instanceof Date
				|| value instanceof URL || value instanceof List)) {
			throw new DataFormatException("Unsupported value type " + value.getClass().getName() + " for "
					+ path);
		}
		// A later add with the same path replaces the earlier value.
		put(path, value);
	}
}
