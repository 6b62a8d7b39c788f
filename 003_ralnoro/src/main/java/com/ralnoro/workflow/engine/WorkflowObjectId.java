package com.ralnoro.workflow.engine;

import com.ralnoro.workflow.engine.mediation.ProcessMediationObject;
import com.ralnoro.workflow.util.ObjectDereferencingException;
import com.ralnoro.workflow.engine.client.WorkflowEngineServiceInterface;

import java.io.Serializable;
import java.util.Map;

/**
 * The identifier of a workflow object (process, operand, status or policy).
 * Objects refer to each other by their <code>WorkflowObjectId</code>; an id is
 * turned back into its object with one of the <code>dereference</code> methods.
 */
public class WorkflowObjectId implements Serializable {

	private static final long serialVersionUID = 4411405738620573721L;

	/**
	 * Looked up by name on each call, so this class loads without it. If it is missing at run
	 * time, dereference(Class) throws ObjectDereferencingException. getEngineService must be a
	 * static method with no arguments.
	 */
	private static final String SERVICE_UTIL_CLASS = "com.ralnoro.workflow.util.spring.WorkflowServiceUtil";

	protected String id;

	/**
	 * Creates an id around the string form of a workflow object id.
	 * @param id the id
	 */
	public WorkflowObjectId(String id) {
		// A null id is allowed. equals and hashCode handle it, and toString then returns null.
		this.id = id;
	}

	/**
	 * @return the string form of this id
	 */
	public String getId() {
		return id;
	}

	/**
	 * Looks this id up in a map of ids to process mediation objects.
	 * @param map a map whose keys are <code>WorkflowObjectId</code>s
	 * @return the object this id names
	 * @throws ObjectDereferencingException if the map is null or holds no object with this id
	 */
	public Object dereference(Map map) throws ObjectDereferencingException {
		if (null == map) {
			throw new ObjectDereferencingException("no map to dereference id " + id);
		}
		// The lookup goes by equals and hashCode on the id string, so any WorkflowObjectId with
		// the same string finds the entry. Keys of another class never match.
		Object object = map.get(this);
		// A key mapped to null counts as missing.
		if (null == object) {
			throw new ObjectDereferencingException("no Object with id " + id + " existed in the map");
		}
		return object;
	}

	/**
	 * Looks this id up in a map and checks the type of the object found.
	 * @param type the class the object must be an instance of
	 * @param map a map whose keys are <code>WorkflowObjectId</code>s
	 * @return the object this id names
	 * @throws ObjectDereferencingException if there is no such object or it has another type
	 */
	public Object dereference(Class type, Map map) throws ObjectDereferencingException {
		return checkType(type, dereference(map));
	}

	/**
	 * Gets the object that this id names from the workflow engine.
	 * @param type the class the object must be an instance of
	 * @return the object this id names
	 * @throws ObjectDereferencingException if the engine can't return it or it has another type
	 */
	public Object dereference(Class type) throws ObjectDereferencingException {
		ProcessMediationObject object;
		try {
			// The engine is found through the server's service lookup, which is part of the server.
			WorkflowEngineServiceInterface engine = (WorkflowEngineServiceInterface) Class
					.forName(SERVICE_UTIL_CLASS).getMethod("getEngineService").invoke(null);
			object = engine.get(this);
		} catch (Exception e) {
			throw new ObjectDereferencingException("could not get the Object with id " + id, e);
		}
		if (null == object) {
			throw new ObjectDereferencingException("no Object with id " + id + " exists");
		}
		return checkType(type, object);
	}

	private Object checkType(Class type, Object object) throws ObjectDereferencingException {
		// A null type skips the check. Both callers pass a non-null object.
		if (null != type && !type.isInstance(object)) {
			throw new ObjectDereferencingException("the Object with id " + id + " is a "
					+ object.getClass().getName() + ", not a " + type.getName());
		}
		return object;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof WorkflowObjectId)) {
			return false;
		}
		String other = ((WorkflowObjectId) obj).id;
		// Only the id string counts, so ids of different subclasses with the same string are
		// equal.
		return (null == id) ? (null == other) : id.equals(other);
	}

	@Override
	public int hashCode() {
		return (null == id) ? 0 : id.hashCode();
	}

	@Override
	public String toString() {
		return id;
	}
}
