package com.ralnoro.workflow.engine.requests;

import java.util.HashSet;
import java.util.Set;

/**
 * A request to update existing workflow objects (processes, operands, statuses and policies).
 */
public class SetObjects extends WorkflowRequest {

	private static final long serialVersionUID = 5542153346346390135L;

	public static final String OBJECTS_PARM_NAME = "objects";

	public void setObjectsToUpdate(Set objects) {
		setParameter(OBJECTS_PARM_NAME, objects);
	}

	/**
	 * @return the objects to update, never null
	 */
	public Set getObjectsToUpdate() {
		Set objects = (Set) getParameter(OBJECTS_PARM_NAME, Set.class);
		// The empty set returned when nothing is set is new on each call and is not stored. Adding
		// to it does not change the request.
		return (null == objects) ? new HashSet() : objects;
	}
}
