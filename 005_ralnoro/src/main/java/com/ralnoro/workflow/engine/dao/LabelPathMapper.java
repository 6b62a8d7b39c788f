package com.ralnoro.workflow.engine.dao;

import com.ralnoro.workflow.engine.IdentifierMappingException;
import com.ralnoro.workflow.engine.LabelPath;
import com.ralnoro.workflow.engine.LabelPathIterator;
import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.mediation.Operand;
import com.ralnoro.workflow.engine.mediation.Policy;
import com.ralnoro.workflow.engine.mediation.ProcessMediationObject;
import com.ralnoro.workflow.engine.mediation.Status;

import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * A utility class for manipulating and working with LabelPaths.
 * 
 * 
 */
public class LabelPathMapper {

	/** Constant for the definitions only type. */
	private static final int DEFINITION_TYPE = 1;

	/** Constant for the instances only type. */
	private static final int INSTANCE_TYPE = 2;

	/** Constant for the instance or definition type. */
	private static final int PROCESS_TYPE = 3;

	/** Constant for the operand type. */
	private static final int OPERAND_TYPE = 4;

	/** Constant for the status type. */
	private static final int STATUS_TYPE = 5;

	/** Constant for the policy type. */
	private static final int POLICY_TYPE = 6;

	/** Constant for the any type. */
	private static final int ANY_TYPE = 21;

	/** Constant for any type process or otherwise. */
	private static final int OBJECT_TYPE = 7;

	/**
	 * Debug output is built only when debug is enabled, so the string concatenation costs nothing
	 * otherwise.
	 */
	private static final Logger logger = Logger.getLogger(LabelPathMapper.class);

	private ObjectRepositoryInterface objectRepository;

	/**
	 * Creates a new PersistenceMapper for the specified getObjectRepositoryInterface.
	 * 
	 * @param objectRepository
	 *            The getObjectRepositoryInterface to bind to.
	 */
	public LabelPathMapper(final ObjectRepositoryInterface objectRepository) {
		super();
		this.objectRepository = objectRepository;

		logger.debug("New PersistenceMapper created and bound to ObjectRepository.");
	}

	/**
	 * Get all the workflow object id's that match the specified labelPath. Restrict type to classType, if not null this method
	 * considers only the type and all other black or empty labels.
	 * 
	 * @param labelPath
	 *            The scoped labelPath used to identify the object being looked for.
	 * @param type
	 *            A class for the objects. May be null.
	 * @param isTemplate
	 *            T = we want definitions only.
	 * @return A set of matching workflow object ids.
	 * @throws IdentifierMappingException
	 *             Thrown if any error occurs.
	 */
	public Set<String> getIdSet(LabelPath labelPath, Class type, boolean isTemplate) throws IdentifierMappingException {

		final boolean debugEnabled = logger.isDebugEnabled();
		// The flag is read once and reused for every log call in this method.
		if (debugEnabled) {
			logger.debug("starting getIdSet(" + labelPath + ", " + type + ", " + isTemplate + ")");
		}

		// create a label iterator for the labelpath
		LabelPathIterator labelPathIterator = new LabelPathIterator(labelPath);

		// define a container to hold the ids that we find
		Set<String> idStrings = new HashSet<String>();

		// try getting the filter type - use the path's type if it names one, caller spec if not.
		int filterType = getFilterType(labelPath, type, isTemplate);

		// get the root process id, if one exists.
		WorkflowObjectId rootProcessId = labelPath.getDefaultRoot();

		// determine the starting node to use.
		if (null != rootProcessId) {

			// if the labelpath defines a root id...
			String startingNodeId = getStartNode(rootProcessId.getId(), labelPathIterator);

			// if a start node was found, add it to the id container
			if (null != startingNodeId) {
				// The resolved start node is the only seed for the traversal; if it is null the
				// set stays empty and the traversal returns an empty set.
				idStrings.add(startingNodeId);
			}

		} else {

			// if there is no root id defined, we are looking for the root
			String rootLabel = labelPathIterator.next();
			// With no root, the first label is searched across all objects, whatever parent they
			// have, as a process when more labels follow and using the filter type otherwise.
			idStrings = getObjectsByLabel(rootLabel, null, labelPathIterator.hasNext() ? PROCESS_TYPE : filterType, true);

			// if the next label is the last, return the root objects
			if (!labelPathIterator.hasNext()) {
				// A single-label path returns the root matches directly, filtered by type.
				if (debugEnabled) {
					logger.debug("getIdSet: only one label in path with no root");
				}
				return (idStrings);
			}
		}

		// at this point, we have a starting node for the traversal.
		idStrings = traverseLabelPath(idStrings, labelPathIterator, filterType);

		if (debugEnabled) {
			logger.debug("got " + idStrings.size() + " id's from traversal.");
		}

		return idStrings;

	}

	/**
	 * Find the starting point to use for matching a labelPath. If the labelPath starts with . or .. then use the name supplied
	 * to look up that object's references in the objectMap, backing up a level for each .. encountered in the labelPath.
	 * 
	 * @param rootId
	 *            The name of the process that will be scoped by the labelPath.
	 * @param labelPathIterator
	 *            The iterator for the labelPath.
	 * @return The workflowObjectId of the matching start node or null if none was found.
	 */
	private String getStartNode(String rootId, LabelPathIterator labelPathIterator) {

		final boolean debugEnabled = logger.isDebugEnabled();
		if (debugEnabled) {
			logger.debug("starting getStartNode(" + rootId + ", " + labelPathIterator + ")");
		}

		// if there are no more elements - return null
		if (!labelPathIterator.hasNext()) {
			// An empty path yields no start node.
			if (debugEnabled) {
				logger.debug("getStartNode() returning null");
			}
			return null;
		}

		// set the starting node
		String startNode = rootId;

		// if the starting node starts with . or .. resolve it to an id
		if (".".equals(labelPathIterator.peek())) {
			// A leading "." is consumed and resolves the object to its owning process.
			labelPathIterator.next();
			startNode = getCurrentNode(startNode);
		}

		// Each leading ".." moves up one parent; a null result makes the later lookups empty.
		while (labelPathIterator.hasNext() && "..".equals(labelPathIterator.peek())) {

			labelPathIterator.next();
			// If startNode becomes null, the next getParentNode builds a WorkflowObjectId from
			// null.
			startNode = getParentNode(startNode);

		}

		if (debugEnabled) {
			logger.debug("getStartNode() returning " + startNode);
		}

		return startNode;

	}

	/**
	 * Returns the id of the object matching the supplied label (naming the current process).
	 * 
	 * @param workflowObjectId
	 *            The current process.
	 * @return The name of the matching process.
	 */
	private String getCurrentNode(String workflowObjectId) {

		final boolean debugEnabled = logger.isDebugEnabled();
		if (debugEnabled) {
			logger.debug("starting getCurrentNode(" + workflowObjectId + ")");
		}

		// se if we can find a process with this id...
		if (null != objectRepository.findProcess(new WorkflowObjectId(workflowObjectId))) {
			if (debugEnabled) {
				logger.debug("getCurrentNode() found process, returning " + workflowObjectId);
			}
			return workflowObjectId;
		}

		// see if we can find a policy with this id...
		Policy policy = objectRepository.findPolicy(new WorkflowObjectId(workflowObjectId));
		if (null != policy) {
			// Policies, operands and statuses resolve to the process that owns them.
			WorkflowObjectId toReturn = policy.getProcess();
			if (debugEnabled) {
				logger.debug("getCurrentNode() found policy, returning " + toReturn);
			}
			return toReturn.getId();
		}

		// see if we can find an operand with this id...
		Operand operand = objectRepository.findOperand(new WorkflowObjectId(workflowObjectId));
		if (null != operand) {
			WorkflowObjectId toReturn = operand.getProcess();
			if (debugEnabled) {
				logger.debug("getCurrentNode() found operand, returning " + toReturn);
			}
			return toReturn.getId();
		}

		// see if we can find a status with this id ...
		Status status = objectRepository.findStatus(new WorkflowObjectId(workflowObjectId));
		if (null != status) {
			WorkflowObjectId toReturn = status.getProcess();
			if (debugEnabled) {
				logger.debug("getCurrentNode() found status, returning " + toReturn);
			}
			return toReturn.getId();
		}

		// else return null;
		if (debugEnabled) {
			logger.debug("getCurrentNode() found nothing, returning null");
		}

		return null;

	}

	/**
	 * Returns the workflowObjectId of the parent object.
	 * 
	 * @param workflowObjectId
	 *            The object whose parent is being found.
	 * @return Returns the workflowObjectId of the parent object.
	 */
	private String getParentNode(String workflowObjectId) {

		final boolean debugEnabled = logger.isDebugEnabled();
		if (debugEnabled) {
			logger.debug("starting getParentNode(" + workflowObjectId + ")");
		}

		// try looking up the object in question.
		ProcessMediationObject foundObject = objectRepository.findExistingObject(new WorkflowObjectId(workflowObjectId));

		// if the process cannot be found, cannot return a parent
		if (null == foundObject) {
			if (debugEnabled) {
				logger.debug("getParentNode() found nothing, returning null");
			}
			return null;
		}

		// try to get a reference to the parent object
		WorkflowObjectId toReturn = null;
		// Processes step to their parent process; every other object steps to its owning process,
		// so one ".." from a status reaches its process.
		if (foundObject instanceof com.ralnoro.workflow.engine.mediation.Process) {
			toReturn = ((com.ralnoro.workflow.engine.mediation.Process) foundObject).getParent();
		} else if (foundObject instanceof Status) {
			toReturn = ((Status) foundObject).getProcess();
		} else if (foundObject instanceof Operand) {
			toReturn = ((Operand) foundObject).getProcess();
		} else if (foundObject instanceof Policy) {
			toReturn = ((Policy) foundObject).getProcess();
		}

		if (debugEnabled) {
			logger.debug("getParentNode() found parent, returning" + toReturn);
		}

		// if there is no parent, return null
		if (null == toReturn) {
			return null;
		}

		// else return the parent's id
		return toReturn.getId();

	}

	/**
	 * Use an existing set of ids, a label path and a type to filter down the working set of process ids. An idList with (10,
	 * 11, 12) and a labelpath of (type1Label, Label1, Label2) where the instanceId=11 and a type of PROCESS_TYPE would return
	 * a list with the Process id of the Label2 process that is a parent of the Label1 process that is a parent of the
	 * process.
	 * 
	 * @param idList
	 *            A set of ids to use as a starting point for the search. If null, do not use.
	 * @param labelPathIterator
	 *            The LabelPathIterator used to scope the search.
	 * @param type
	 *            A flag indicating that we are looking for process, operand, status or policies.
	 * @return A Set of workflow object ids.
	 * @throws IdentifierMappingException
	 *             Thrown if this operation fails.
	 */
	private Set<String> traverseLabelPath(Set<String> idList, LabelPathIterator labelPathIterator, int type)
			throws IdentifierMappingException {

		final boolean debugEnabled = logger.isDebugEnabled();
		if (debugEnabled) {
			logger.debug("starting traverseLabelPath(" + idList + ", " + labelPathIterator + ", " + type + ")");
		}

		String nextLabel = null;

		// note that we have to have at least TWO labels in here
		while (labelPathIterator.remaining() > 1) {

			// break out if idList is empty
			if (null == idList || idList.isEmpty()) {
				// A dead end at any step ends the traversal with an empty set rather than null.
				if (debugEnabled) {
					logger.debug("idStrings is empty, returning empty set");
				}
				return new HashSet<String>();
			}

			// try to get the next label
			nextLabel = labelPathIterator.next();

			// "." and ".." are accepted only at the start of a path; finding them here is a syntax
			// error.
			if (nextLabel.equals(".")) {
				throw new IdentifierMappingException("Bad label path: contained . in middle of path");
			}

			// check for syntax error - no .. in the middle of the path
			if (nextLabel.equals("..")) {
				throw new IdentifierMappingException("Bad label path: contained .. in middle of path");
			}

			// since we are in the middle of the path, only look for processes
			idList = getObjectsByLabel(nextLabel, idList, PROCESS_TYPE);

		}

		// we have idList will all the processes that we want, now look for the
		// type specified
		if (labelPathIterator.hasNext()) {

			// get the string we are filtering on
			nextLabel = labelPathIterator.next();

			// get objects using our idList, label and the type we are looking
			// for
			idList = getObjectsByLabel(nextLabel, idList, type);
		}

		if (debugEnabled) {
			logger.debug("traverseLabelPath() returning " + idList);
		}

		return idList;
	}

	/**
	 * Find all the objects in the ObjectMap that have the specified label and match the supplied object type.
	 * 
	 * @param label
	 *            The label we are searching for.
	 * @param idList
	 *            The existing set of process ID's to scope the search.
	 * @param type
	 *            The type of objects to search for.
	 * @return A set of workflow object id's that are under the specified process set.
	 */
	private Set<String> getObjectsByLabel(String label, Set<String> idList, int type) {

		final boolean debugEnabled = logger.isDebugEnabled();
		if (debugEnabled) {
			logger.debug("starting getObjectsByLabel(" + label + ", " + idList + ", " + type + ")");
		}

		// create a container for returned ids
		Set<String> objectList = new HashSet<String>();

		// search for all objects matching supplied label and the process id
		// supplied
		for (String processId : idList) {
			// The matches for each parent are merged; the set drops any duplicate ids.
			objectList.addAll(getObjectsByLabel(label, processId, type));
		}

		if (debugEnabled) {
			logger.debug("getObjectsByLabel() returning " + objectList);
		}

		return objectList;
	}

	/**
	 * Find all the objects in the ObjectMap that have the specified label, have the supplied process object as a parent, and
	 * match the specified object type.
	 * 
	 * @param label
	 *            The label we are searching for.
	 * @param parentId
	 *            The id of the parent under which to search.
	 * @param type
	 *            The type of objects to search for.
	 * @return A set of workflow object ids.
	 */
	private Set<String> getObjectsByLabel(String label, String parentId, int type) {
		return getObjectsByLabel(label, parentId, type, false);
	}

	/**
	 * If searchAll is set, the parentId is ignored and the label is matched across every parent.
	 */
	private Set<String> getObjectsByLabel(String label, String parentId, int type, boolean searchAll) {
		Set<String> returnList = null;

		if (searchAll) {
			// Clear the parentId so that it doesn't affect the search filter
			parentId = null;
		}

		final boolean debugEnabled = logger.isDebugEnabled();
		if (debugEnabled) {
			logger.debug("starting getObjectsByLabel(" + label + ", " + parentId + ", " + type + ")");
		}

		// search based on type
		switch (type) {
		// The two flags select definitions or instances; PROCESS_TYPE passes true for both.
		case PROCESS_TYPE:
			returnList = objectRepository.findProcessIdsByLabelAndParent(label, parentId, true, true);
			break;
		case DEFINITION_TYPE:
			returnList = objectRepository.findProcessIdsByLabelAndParent(label, parentId, true, false);
			break;
		case INSTANCE_TYPE:
			returnList = objectRepository.findProcessIdsByLabelAndParent(label, parentId, false, true);
			break;
		case OPERAND_TYPE:
			returnList = objectRepository.findOperandIdsByLabelAndProcess(label, parentId);
			break;
		case STATUS_TYPE:
			returnList = objectRepository.findStatusIdsByLabelAndProcess(label, parentId);
			break;
		case POLICY_TYPE:
			returnList = objectRepository.findPolicyIdsByLabelAndProcess(label, parentId);
			break;
		// Any-type lookups combine all four kinds of object for this label.
		case OBJECT_TYPE:
		case ANY_TYPE:
			returnList = new HashSet<String>();
			returnList.addAll(objectRepository.findProcessIdsByLabelAndParent(label, parentId));
			returnList.addAll(objectRepository.findOperandIdsByLabelAndProcess(label, parentId));
			returnList.addAll(objectRepository.findStatusIdsByLabelAndProcess(label, parentId));
			returnList.addAll(objectRepository.findPolicyIdsByLabelAndProcess(label, parentId));
			break;
		// An unknown type leaves returnList null, and the set overload then fails in addAll.
		default:
			break;
		}

		if (debugEnabled) {
			logger.debug("getObjectsByLabel() returning " + returnList);
		}

		return (returnList);
	}

	/**
	 * A utility method for transforming a legacy class datatable enum to a std. mapper type flag.
	 * 
	 * @param theClass
	 *            A legacy getObjectRepositoryInterface class.
	 * @return A mapper look up type flag.
	 */
	private int getClassType(Class theClass) {
		if (logger.isDebugEnabled()) {
			logger.debug("get class type is for " + theClass);
		}

		// Exact class match only; subclasses and other classes map to ANY_TYPE.
		if (theClass.equals(com.ralnoro.workflow.engine.mediation.Process.class)) {
			return PROCESS_TYPE;
		}

		if (theClass.equals(Operand.class)) {
			return OPERAND_TYPE;
		}

		if (theClass.equals(Status.class)) {
			return STATUS_TYPE;
		}

		if (theClass.equals(Policy.class)) {
			return POLICY_TYPE;
		}

		return ANY_TYPE;

	}

	/**
	 * Utility method for summoning a valid mapper type for a supplied label path, class type (legacy) and isTemplate flag.
	 * 
	 * @param labelPath
	 *            The labelPath being verified.
	 * @param type
	 *            The class filter.
	 * @param isTemplate
	 *            The type flag.
	 * @return A valid mapper type.
	 */
	protected int getFilterType(LabelPath labelPath, Class type, boolean isTemplate) {

		// Precedence: the template flag, then the type of the label path, then the class, then
		// any.
		if (isTemplate) {
			return (DEFINITION_TYPE);
		}

		if (null != labelPath && OBJECT_TYPE != labelPath.getType() && ANY_TYPE != labelPath.getType()) {
			// A label path that names a kind of object decides the type; an object or any path is
			// narrowed by the class below.
			return (labelPath.getType());
		}

		if (null != type && !type.equals(Object.class)) {
			return (getClassType(type));
		}

		return (ANY_TYPE);
	}

}
