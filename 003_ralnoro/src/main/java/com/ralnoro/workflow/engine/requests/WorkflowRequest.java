package com.ralnoro.workflow.engine.requests;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The base of the requests that clients send to the workflow engine services.
 * A request holds named parameters.
 */
public class WorkflowRequest implements Serializable {

	private static final long serialVersionUID = 6236779009102367046L;

	protected Map<String, Object> parameters = new HashMap<String, Object>();

	/**
	 * Sets a parameter; a null value removes it.
	 */
	public void setParameter(String name, Object value) {
		// Removing on null keeps the map free of null values, so an unset parameter and a null one
		// read the same.
		if (null == value) {
			parameters.remove(name);
		} else {
			parameters.put(name, value);
		}
	}

	/**
	 * @return the parameter if it is set and is of the given type, else null
	 */
	public Object getParameter(String name, Class type) {
		Object value = parameters.get(name);
		// A value of the wrong type reads as null, so the casts in the callers never throw
		// ClassCastException.
		return (null != value && type.isInstance(value)) ? value : null;
	}

	/**
	 * @return the parameter as a boolean, false when it isn't set
	 */
	protected boolean getBooleanParameter(String name) {
		Boolean value = (Boolean) getParameter(name, Boolean.class);
		return (null != value) && value.booleanValue();
	}

	/**
	 * @return the names of the parameters that are set
	 */
	public java.util.Set<String> getParameterNames() {
		// This is the live key set of the map, so removing a name here removes that parameter.
		return parameters.keySet();
	}
}
