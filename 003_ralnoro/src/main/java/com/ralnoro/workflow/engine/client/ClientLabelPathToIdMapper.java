/*
 * Resolves a label path to the ids of matching objects in its own map of ids to mediation objects,
 * copied from the caller's map. The four-argument getIdSet picks a start. An explicit or default
 * root is used with leading "." and ".." labels, which step to the owning process and up its
 * parents. Without a root, the first label selects root processes. Each middle label narrows the
 * set to child processes with that label, and the last label picks objects of the wanted type
 * under them. The getId, getProcessDefinitionId and getIdForUniqueLabelPath overloads all end in
 * that getIdSet and take its first id, or reject more than one.
 */
package com.ralnoro.workflow.engine.client;

import com.ralnoro.workflow.engine.IdentifierMappingException;
import com.ralnoro.workflow.engine.LabelPath;
import com.ralnoro.workflow.engine.LabelPathIterator;
import com.ralnoro.workflow.engine.LabelPathToIdMapper;
import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.mediation.Operand;
import com.ralnoro.workflow.engine.mediation.Policy;
import com.ralnoro.workflow.engine.mediation.Process;
import com.ralnoro.workflow.engine.mediation.ProcessAssociatedObject;
import com.ralnoro.workflow.engine.mediation.ProcessMediationException;
import com.ralnoro.workflow.engine.mediation.ProcessMediationObject;
import com.ralnoro.workflow.engine.mediation.Status;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Maps label paths to the ids of the workflow objects held in a map, on the
 * client side. A path is followed from its default root process (a leading
 * <code>.</code> is the process holding the root object and each <code>..</code>
 * its parent) or, without a root, from the root process with its first label.
 * The labels in between name subprocesses and the last label names the object.
 */
public class ClientLabelPathToIdMapper implements LabelPathToIdMapper {

	/**
	 * Keys are the toString of the caller's keys; this map is only filled by the map constructor,
	 * so the no-argument constructor leaves every lookup empty.
	 */
	protected final Map<String, ProcessMediationObject> objects = new HashMap<String, ProcessMediationObject>();

	/**
	 * Leaves the objects map empty, for subclasses that do not look objects up.
	 */
	protected ClientLabelPathToIdMapper() {
	}

	/**
	 * @param map a map of id strings to process mediation objects
	 * @throws ProcessMediationException if a value of the map is not a process mediation object
	 */
	public ClientLabelPathToIdMapper(Map map) throws ProcessMediationException {
		// Every value is checked as it is copied, so byLabel and filter can treat each stored
		// value as a mediation object.
		for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			if (!(entry.getValue() instanceof ProcessMediationObject)) {
				// A wrong value ends construction with an exception, so no mapper exists with part
				// of the map.
				throw new ProcessMediationException("the map holds a " + entry.getValue() + " for id " + entry.getKey());
			}
			objects.put(entry.getKey().toString(), (ProcessMediationObject) entry.getValue());
		}
	}

	/**
	 * Object.class lets the path's own type choose the class through typeOf.
	 */
	public Set<WorkflowObjectId> getIdSet(LabelPath pathToMap) {
		return getIdSet(pathToMap, Object.class);
	}

	public Set<WorkflowObjectId> getIdSet(LabelPath pathToMap, WorkflowObjectId root) {
		return getIdSet(pathToMap, Object.class, root);
	}

	public Set<WorkflowObjectId> getIdSet(LabelPath pathToMap, Class filterClass) {
		// A null root makes the path's default root the start.
		return getIdSet(pathToMap, filterClass, null, false);
	}

	public Set<WorkflowObjectId> getIdSet(LabelPath pathToMap, Class filterClass, boolean definitionsOnly) {
		return getIdSet(pathToMap, filterClass, null, definitionsOnly);
	}

	public Set<WorkflowObjectId> getIdSet(LabelPath pathToMap, Class filterClass, WorkflowObjectId root) {
		return getIdSet(pathToMap, filterClass, root, false);
	}

	public Set<WorkflowObjectId> getIdSet(LabelPath pathToMap, Class filterClass, WorkflowObjectId root,
			boolean definitionsOnly) {
		if (null == pathToMap) {
			throw new IllegalArgumentException("can not map a null LabelPath");
		}
		// An explicit root wins over the path's default root.
		WorkflowObjectId start = (null != root) ? root : pathToMap.getDefaultRoot();
		// With no filter or Object.class, an operand path gives Operand.class via typeOf; any
		// other filter class is used as given.
		Class type = ((null == filterClass || Object.class.equals(filterClass)) ? typeOf(pathToMap.getType())
				: filterClass);
		LabelPathIterator labels = new LabelPathIterator(pathToMap);
		Set<String> ids = new LinkedHashSet<String>();
		if (null != start) {
			String node = start.getId();
			// A leading "." moves from the root object to its owning process: the root itself if
			// it is a process, else its process.
			if (".".equals(labels.peek())) {
				labels.next();
				node = owningProcess(node);
			}
			// Each ".." climbs one parent. Climbing above a root process, or from an id not in the
			// map, gives null and an empty result.
			while (null != node && "..".equals(labels.peek())) {
				labels.next();
				node = parentProcess(node);
			}
			if (null == node) {
				return new LinkedHashSet<WorkflowObjectId>();
			}
			// A path made only of dots matches the start node itself, once it passes the type
			// filter.
			ids.add(node);
			if (!labels.hasNext()) {
				return toIds(filter(ids, type, definitionsOnly));
			}
		} else {
			// A path with no root and no labels matches nothing.
			if (!labels.hasNext()) {
				return new LinkedHashSet<WorkflowObjectId>();
			}
			String rootLabel = labels.next();
			// A single label matches objects of the type with that label in any process, not only
			// root ones.
			if (!labels.hasNext()) {
				return toIds(filter(byLabel(rootLabel, null, type), type, definitionsOnly));
			}
			// The cast holds because byLabel kept only Process instances; only processes without a
			// parent are kept as starts.
			for (String id : byLabel(rootLabel, null, Process.class)) {
				if (((Process) objects.get(id)).isRootProcess()) {
					ids.add(id);
				}
			}
		}
		// For /Approval/Review/Data the set is {Approval} here, this loop takes Review (two labels
		// left) and leaves Data. It stops early once no process matches.
		while (labels.remaining() > 1 && !ids.isEmpty()) {
			String label = labels.next();
			Set<String> children = new LinkedHashSet<String>();
			for (String id : ids) {
				children.addAll(byLabel(label, id, Process.class));
			}
			ids = children;
		}
		Set<String> result = new LinkedHashSet<String>();
		// The last label picks objects of the type owned by any process in the set; an empty set
		// gives an empty result.
		if (labels.hasNext()) {
			String label = labels.next();
			for (String id : ids) {
				result.addAll(byLabel(label, id, type));
			}
		}
		// filter checks the type again and, with definitionsOnly, drops processes that are not
		// definitions.
		return toIds(filter(result, type, definitionsOnly));
	}

	public WorkflowObjectId getId(LabelPath pathToMap) {
		// The first id in iteration order, or null when nothing matches.
		return first(getIdSet(pathToMap));
	}

	public WorkflowObjectId getId(LabelPath pathToMap, WorkflowObjectId root) {
		return first(getIdSet(pathToMap, root));
	}

	public WorkflowObjectId getId(LabelPath pathToMap, Class filterClass) {
		return first(getIdSet(pathToMap, filterClass));
	}

	public WorkflowObjectId getId(LabelPath pathToMap, Class filterClass, WorkflowObjectId root) {
		return first(getIdSet(pathToMap, filterClass, root));
	}

	public WorkflowObjectId getProcessDefinitionId(LabelPath pathToMap) {
		// A null path gives null here instead of the exception getIdSet throws.
		return (null == pathToMap) ? null : first(getIdSet(pathToMap, Process.class, true));
	}

	public WorkflowObjectId getIdForUniqueLabelPath(LabelPath uniquePathToMap) throws IdentifierMappingException {
		return unique(uniquePathToMap, getIdSet(uniquePathToMap, Object.class));
	}

	public WorkflowObjectId getIdForUniqueLabelPath(LabelPath uniquePathToMap, WorkflowObjectId root)
			throws IdentifierMappingException {
		return unique(uniquePathToMap, getIdSet(uniquePathToMap, Object.class, root));
	}

	public WorkflowObjectId getIdForUniqueLabelPath(LabelPath uniquePathToMap, Class filterClass)
			throws IdentifierMappingException {
		return unique(uniquePathToMap, getIdSet(uniquePathToMap, filterClass));
	}

	private static WorkflowObjectId unique(LabelPath path, Set<WorkflowObjectId> ids) throws IdentifierMappingException {
		// No match returns null; only two or more matches throw.
		if (ids.size() > 1) {
			throw new IdentifierMappingException("LabelPath '" + path + "' was not unique");
		}
		return first(ids);
	}

	private static WorkflowObjectId first(Set<WorkflowObjectId> ids) {
		return ids.isEmpty() ? null : ids.iterator().next();
	}

	/**
	 * The LinkedHashSet keeps the order in which byLabel met the ids, which follows HashMap
	 * iteration.
	 */
	private static Set<WorkflowObjectId> toIds(Set<String> ids) {
		Set<WorkflowObjectId> result = new LinkedHashSet<WorkflowObjectId>();
		for (String id : ids) {
			result.add(new WorkflowObjectId(id));
		}
		return result;
	}

	/**
	 * @return the class of the objects of a label path type, or Object for any object
	 */
	protected static Class typeOf(int labelPathType) {
		// All three process kinds give Process; an unknown type gives Object, which accepts every
		// object.
		switch (labelPathType) {
		case LabelPath.DEFINITION_TYPE:
		case LabelPath.INSTANCE_TYPE:
		case LabelPath.PROCESS_TYPE:
			return Process.class;
		case LabelPath.OPERAND_TYPE:
			return Operand.class;
		case LabelPath.STATUS_TYPE:
			return Status.class;
		case LabelPath.POLICY_TYPE:
			return Policy.class;
		default:
			return Object.class;
		}
	}

	/**
	 * Ids not in the map are dropped; definitionsOnly affects processes only, so operands,
	 * statuses and policies pass.
	 */
	private Set<String> filter(Set<String> ids, Class type, boolean definitionsOnly) {
		Set<String> result = new LinkedHashSet<String>();
		for (String id : ids) {
			ProcessMediationObject object = objects.get(id);
			if (null != object && type.isInstance(object)
					&& (!definitionsOnly || !(object instanceof Process) || ((Process) object).isDefinition())) {
				result.add(id);
			}
		}
		return result;
	}

	/**
	 * @return the ids of the objects of the type with the label that belong to the process
	 *  (any process when processId is null)
	 */
	private Set<String> byLabel(String label, String processId, Class type) {
		// Scans the whole map, once per process in the set for each label.
		Set<String> result = new LinkedHashSet<String>();
		for (Map.Entry<String, ProcessMediationObject> entry : objects.entrySet()) {
			ProcessMediationObject object = entry.getValue();
			if (!type.isInstance(object) || !label.equals(object.getLabel())) {
				continue;
			}
			// A process is owned by its parent; any other object by its process.
			WorkflowObjectId owner = (object instanceof Process) ? ((Process) object).getParent()
					: ((ProcessAssociatedObject) object).getProcess();
			// A null processId accepts any owner, even none; otherwise an object without an owner
			// never matches.
			if (null == processId || (null != owner && processId.equals(owner.getId()))) {
				result.add(entry.getKey());
			}
		}
		return result;
	}

	/**
	 * Null for an id not in the map or an object with no process.
	 */
	private String owningProcess(String id) {
		ProcessMediationObject object = objects.get(id);
		if (object instanceof Process) {
			return id;
		}
		if (object instanceof ProcessAssociatedObject && null != ((ProcessAssociatedObject) object).getProcess()) {
			return ((ProcessAssociatedObject) object).getProcess().getId();
		}
		return null;
	}

	/**
	 * Null at a root process or for an id not in the map.
	 */
	private String parentProcess(String id) {
		ProcessMediationObject object = objects.get(id);
		WorkflowObjectId parent = null;
		if (object instanceof Process) {
			parent = ((Process) object).getParent();
		} else if (object instanceof ProcessAssociatedObject) {
			parent = ((ProcessAssociatedObject) object).getProcess();
		}
		return (null == parent) ? null : parent.getId();
	}
}
