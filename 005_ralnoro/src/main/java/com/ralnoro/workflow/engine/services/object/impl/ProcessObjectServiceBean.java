/*
 * Mediates reads and writes of process objects between callers and the object repository. Most
 * repository failures are wrapped in ServiceRequestException with status 500; missing or
 * conflicting parameters get 404, and objects that are not found get 420. Lookups by LabelPath
 * first resolve to an id set and then fetch by id only when there is exactly one match.
 * setOrCreate snapshots stored operand values, lets the repository split the input into new and
 * replacement objects, writes both, then raises OperandUpdated events through the policy trigger;
 * setACL raises an AclUpdated event the same way. The class also passes itself to repository
 * queries as the callback that supplies a user's roles and groups.
 */
package com.ralnoro.workflow.engine.services.object.impl;

import com.ralnoro.workflow.engine.IdentifierMappingException;
import com.ralnoro.workflow.engine.InternalWorkflowEvent;
import com.ralnoro.workflow.engine.LabelPath;
import com.ralnoro.workflow.engine.LabelPathFormatException;
import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.client.WorkflowContext;
import com.ralnoro.workflow.engine.dao.ObjectRepositoryInterface;
import com.ralnoro.workflow.engine.mediation.ACL;
import com.ralnoro.workflow.engine.mediation.Operand;
import com.ralnoro.workflow.engine.mediation.Policy;
import com.ralnoro.workflow.engine.mediation.ProcessMediationObject;
import com.ralnoro.workflow.engine.requests.QueryGeneral;
import com.ralnoro.workflow.engine.requests.SetACL;
import com.ralnoro.workflow.engine.requests.SetObjects;
import com.ralnoro.workflow.engine.services.AbstractServiceImpl;
import com.ralnoro.workflow.engine.services.ServiceRequestException;
import com.ralnoro.workflow.engine.services.authentication.AuthenticationService;
import com.ralnoro.workflow.engine.services.authorization.AuthorizationService;
import com.ralnoro.workflow.engine.services.directory.DirectoryService;
import com.ralnoro.workflow.engine.services.object.ProcessObjectService;
import com.ralnoro.workflow.engine.services.policy.PolicyException;
import com.ralnoro.workflow.engine.services.policy.impl.PolicyTrigger;
import com.ralnoro.workflow.engine.services.timer.TimerService;
import com.ralnoro.workflow.framework.client.QueryOptions;
import com.ralnoro.workflow.framework.client.QueryRestrictions;
import com.ralnoro.workflow.framework.client.WorkListItem;
import com.ralnoro.workflow.framework.client.WorkListQueryOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

public class ProcessObjectServiceBean extends AbstractServiceImpl implements
		ProcessObjectService, ProcessObjectServiceCallback {
	private static final Logger logger = Logger
			.getLogger(ProcessObjectServiceBean.class);
	@Autowired
	ObjectRepositoryInterface objectRepository;
	@Autowired
	DirectoryService directoryService;
	@Autowired
	AuthenticationService authenticationService;
	@Autowired
	TimerService timerService;
	@Autowired
	AuthorizationService authorizationService;
	@Autowired
	private PolicyTrigger policyTrigger;

	@Autowired
	public void setDirectoryService(DirectoryService directoryService) {
		this.directoryService = directoryService;
	}

	@Autowired
	public void setObjectRepository(ObjectRepositoryInterface objectRepository) {
		this.objectRepository = objectRepository;
	}

	@Autowired
	public void setAuthorizationService(
			AuthorizationService authorizationService) {
		this.authorizationService = authorizationService;
	}

	@Autowired
	public void setAuthenticationService(
			AuthenticationService authenticationService) {
		this.authenticationService = authenticationService;
	}

	@Autowired
	public void setTimerService(TimerService timerService) {
		this.timerService = timerService;
	}

	@Autowired
	public void setPolicyTrigger(PolicyTrigger policyTrigger) {
		this.policyTrigger = policyTrigger;

	}

	/**
	 * A null list is a no-op. Ids are removed in list order, and if removeTimer throws, the
	 * remaining ids are not processed.
	 */
	public void stopTimers(List<String> timers) throws ServiceRequestException {
		if (null != timers) {
			if (logger.isDebugEnabled())
				logger.debug("Stopping " + timers.size() + " timers.");

			Iterator<String> i = timers.iterator();
			while (i.hasNext()) {
				String timerId = i.next();
				timerService.removeTimer(timerId);
			}
		}
	}

	public String getName() {
		return "ProcessObjectService";
	}

	/**
	 * Only ProcessCommandService may create objects. A null sender gives 404 and any other sender
	 * gives 410, and both are checked before the input set, so a wrong sender is reported even
	 * when the objects are missing.
	 */
	@Override
	public Set<ProcessMediationObject> create(String sender,
			Set<ProcessMediationObject> inputObjects)
			throws ServiceRequestException {
		Set<ProcessMediationObject> outputObjects = new HashSet();

		logger.debug("In POS.create.");

		// Assert that sender is ProcessCommandService
		if (null == sender)
			throw new ServiceRequestException(404, "no 'sender' parameter");

		if (!sender.equals("ProcessCommandService")) {
			throw new ServiceRequestException(410, "service denied");
		}

		if (null == inputObjects)
			throw new ServiceRequestException(404, "no 'objects' parameter");


		try {
			outputObjects = this.objectRepository.create(inputObjects);
		} catch (Exception e) {
			logger.error("Error in create:", e);
			throw new ServiceRequestException(500, e.getMessage());
		}

		return outputObjects;
	}
	
	// Updates or creates the given objects on behalf of the authenticated user
	public Set setObjects(SetObjects request)
			throws ServiceRequestException {
		// The current user id from the authentication service is recorded as the User attribute of
		// the OperandUpdated events that setOrCreate raises.
		Set inputObjects = request.getObjectsToUpdate();
		if (null == inputObjects)
			throw new ServiceRequestException(404, "no 'objects' parameter");
		return setOrCreate(inputObjects, this.authenticationService.getUserId());
	}

	/**
	 * Type is checked before id, so a call with both null reports the missing type. A repository
	 * error becomes 500, and a null result becomes 420.
	 */
	public ProcessMediationObject get(String id, Class type)
			throws ServiceRequestException {
		if (null == type)
			throw new ServiceRequestException(404,
					"no object type given to ProcessObjectService for get()");
		if (null == id)
			throw new ServiceRequestException(404,
					"Request parameters did not contain an id or LabelPath.");

		ProcessMediationObject pmo = null;
		try {
			if (logger.isDebugEnabled())
				logger.debug("Handling process_object_get request for id " + id
						+ " type " + type);

			// The Class is converted to the repository's ProcessMediationObjectType before the
			// lookup.
			pmo = this.objectRepository.getPMO(id,
					ProcessMediationObject.ProcessMediationObjectType
							.toType(type));

		} catch (Exception e) {
			logger.error("error in getPMO:", e);
			throw new ServiceRequestException(500, e.getMessage());
		}

		if (null != pmo)
			return pmo;
		else {
			throw new ServiceRequestException(420, "Could not get object with id " + id);
		}
	}

	@Override
	public ProcessMediationObject get(WorkflowObjectId id, Class type)
			throws ServiceRequestException {
		if (null == id)
			throw new ServiceRequestException(404,
					"Request parameters did not contain an id or LabelPath.");

		// Delegates with the raw id string, so the same type and not-found checks apply.
		return get(id.getId(), type);
	}

	@Override
	public ProcessMediationObject get(LabelPath lp, Class type)
			throws ServiceRequestException {
		if (null == type)
			throw new ServiceRequestException(404,
					"no object type given to ProcessObjectService for get()");
		if (null == lp)
			throw new ServiceRequestException(404,
					"Request parameters did not contain LabelPath.");

		ProcessMediationObject pmo = null;
		if (logger.isDebugEnabled())
			logger.debug("looking up id for LabelPath: " + lp);

		Set<String> ids;
		try {
			ids = this.objectRepository.labelPathToIdSet(lp, type, false);
		} catch (IdentifierMappingException e) {
			throw new ServiceRequestException(500, e.getMessage());
		} catch (Exception e) {
			logger.error("error in get:", e);
			throw new ServiceRequestException(500, e.getMessage());
		}

		// Exactly one id must come back: none gives 420 and more than one gives 404. For example,
		// a path matching two objects is rejected rather than resolved to the first one.
		if ((null == ids) || (ids.isEmpty()))
			throw new ServiceRequestException(420, "No ids found for LabelPath: " + lp);
		else {
			if (ids.size() > 1)
				throw new ServiceRequestException(404,
						"The labelpath: " + lp.toString()
								+ " resolves to more than one object.");
			else {
				String id = ids.iterator().next();

				pmo = get(id, type);
			}
		}

		return pmo;
	}

	/**
	 * The target must be named by exactly one of an object id or a LabelPath. Both missing or both
	 * present is a 404, and so is a missing ACL.
	 */
	@Override
	public void setACL(SetACL request) throws ServiceRequestException {
		Class type = request.getType();
		if (null == type)
			throw new ServiceRequestException(404,
					"no object type given to ProcessObjectService for setACL()");

		WorkflowObjectId roid = request.getObjectId();
		String id = null;
		if (null != roid) {
			id = roid.toString();
		}
		LabelPath lp = request.getObjectLabelPath();

		if ((null == roid) && (null == lp))
			throw new ServiceRequestException(404,
					"Request parameters did not contain an id or LabelPath.");

		else if ((null != roid) && (null != lp))
			throw new ServiceRequestException(404,
					"Request parameters contained both an id and a LabelPath.  Specify one or the other; not both.");

		else {
			ACL newACL = request.getNewACL();
			if (null == newACL) {
				throw new ServiceRequestException(404,
						"Expected parameter \'acl\' for call to process_object_set_acl.");
			}
			boolean debugEnabled = logger.isDebugEnabled();
			// Only the LabelPath form needs resolving. As in get(LabelPath), zero matches give 420
			// and several give 404.
			if (null == id) {
				if (debugEnabled)
					logger.debug("looking up id for LabelPath: " + lp);

				Set<String> ids;
				try {
					ids = this.objectRepository.labelPathToIdSet(lp, type,
							false);
				} catch (Exception e) {
					throw new ServiceRequestException(500, e);
				}

				if (ids.isEmpty()) {
					throw new ServiceRequestException(420);
				}
				if (ids.size() > 1) {
					throw new ServiceRequestException(404,
							"The labelpath: " + lp.toString()
									+ " resolves to more than one object.");
				}
				id = ids.iterator().next();
			}

			if (debugEnabled)
				logger.debug("Handling process_object_set_acl request for id "
						+ id + " type " + type);

			// Hands off to the private overload, which writes the ACL and raises the AclUpdated
			// event for the current user.
			setACL(id, type, newACL, this.authenticationService.getUserId());
		}
	}

	@Override
	public List<ProcessMediationObject> query(QueryGeneral request,
			WorkflowContext context) throws ServiceRequestException {
		List<ProcessMediationObject> results = null;
		try {
			// Passing this as the callback lets the repository ask for user roles and groups while
			// it runs the query.
			results = this.objectRepository.generalQuery(request, this, context);
		} catch (Exception e) {
			throw new ServiceRequestException(500, e);
		}

		return results;
	}

	public Set<Policy> queryPoliciesInScope(WorkflowObjectId scopeRoId)
			throws ServiceRequestException {
		Set<Policy> results = null;
		try {
			results = this.objectRepository.queryPoliciesInScope(scopeRoId);
		} catch (Exception e) {
			throw new ServiceRequestException(500, e);
		}
		// A null set from the repository is reported as 420, while an empty set is returned as it
		// is.
		if (null == results) {
			throw new ServiceRequestException(420);
		}

		return results;
	}

	@Override
	public List<String> getRolesForUser(String username)
			throws ServiceRequestException {
		return this.directoryService.getRolesForUser(username);
	}

	@Override
	public Set<WorkflowObjectId> labelPathToIdSet(LabelPath lp, Class type,
			boolean definitionsOnly) throws ServiceRequestException {
		if (null == lp)
			throw new ServiceRequestException(404,
					"no 'labelPath' parameter given to ProcessObjectService for labelPathToIdSet()");

		// A null type is replaced by Object.class before the repository is asked.
		if (null == type) {
			type = Object.class;
		}

		Set<String> ids = null;
		try {
			ids = this.objectRepository.labelPathToIdSet(lp, type,
					definitionsOnly);
		} catch (Exception e) {
			logger.error("error in labelpathToIdSet: ", e);
			throw new ServiceRequestException(500, e);
		}

		// Each repository id string is wrapped in a WorkflowObjectId.
		Set<WorkflowObjectId> roids = new HashSet();

		for (String id : ids) {
			roids.add(new WorkflowObjectId(id));
		}

		return roids;
	}
	
	@Override
	public List<String> getGroupsForUser(String username)
			throws ServiceRequestException {
		return this.directoryService.getGroupsForUser(username);
	}
	
	/**
	 * Repository errors and malformed label strings both give 500. A null label gives 420, and the
	 * message names the object's id.
	 */
	public LabelPath idToLabelPath(ProcessMediationObject pmo)
			throws ServiceRequestException {
		if (null == pmo) {
			throw new ServiceRequestException(404,
					"no object id given to ProcessObjectService for idToLabelPath()");
		}

		String label = null;
		try {
			label = this.objectRepository.pmoToLabelPath(pmo);
		} catch (Exception e) {
			logger.error("error in idToLabelpath: ", e);
			throw new ServiceRequestException(500, e.getMessage());
		}

		boolean debugEnabled = logger.isDebugEnabled();
		if (null != label) {
			LabelPath lp = null;
			try {
				lp = new LabelPath(label);
			} catch (LabelPathFormatException e) {
				logger.error("error producing labelpath:", e);
				throw new ServiceRequestException(500, e.getMessage());
			}

			if (debugEnabled)
				logger.debug("resolved id to labelpath " + lp);

			return lp;
		} else {
			if (debugEnabled) {
				logger.debug("could not resolve id to labelpath");
			}
			throw new ServiceRequestException(420, "Could not find labelpath for object with ID " + pmo.getId());
		}
	}

	/**
	 * Builds one OperandUpdated event per Operand in the written set, skipping other object kinds,
	 * and fires them all in one triggerPolicies call. A PolicyException becomes 507, and the
	 * method returns the number of events built.
	 */
	private int sendUpdateNotifications(Set replacementObjects, String userId,
			Map<String, Object> oldValues) {
		List<InternalWorkflowEvent> events = new ArrayList<InternalWorkflowEvent>();

		Iterator iter = replacementObjects.iterator();
		while (iter.hasNext()) {
			Object o = iter.next();
			if (o instanceof Operand) {
				Operand op = (Operand) o;

				String eventName = "OperandUpdated";
				String eventSource = "ProcessObjectService";
				Map eventAttributes = new HashMap();
				eventAttributes.put("ProcessID", op.getProcess().toString());
				eventAttributes.put("OperandID", op.getId());
				eventAttributes.put("OperandLabel", op.getLabel());
				eventAttributes.put("User", userId);
				// OldValue comes from the snapshot taken in setOrCreate; an operand that had no
				// readable stored copy gets null.
				eventAttributes.put("OldValue", oldValues.get(op.getId()));

				LabelPath lp = null;
				// The label path is looked up for each operand after the write, and the owning
				// process path is derived from it.
				lp = idToLabelPath(op);

				eventAttributes.put("OperandLabelPath", lp);
				try {
					eventAttributes.put("ProcessLabelPath", new LabelPath(
							lp.getOwningProcessPath()));
				} catch (LabelPathFormatException e) {
					logger.error(
							"OperandUpdated event is incomplete; unable to provide process LabelPath.",
							e);
				}
				// NewValue follows the operand's data type. For text, non-blank values longer than
				// 4000 characters go to OperandLargeValue and all others go to OperandIndexValue;
				// for example, a 5000-character text fills only the large slot, while a blank text
				// fills only the index slot. Date and Number operands leave both slots null.
				String dataType = op.getDataType();
				if (dataType.equals("Date")) {
					eventAttributes.put("NewValue", op.getDate());
					eventAttributes.put("OperandLargeValue", null);
					eventAttributes.put("OperandIndexValue", null);
				} else if (dataType.equals("Number")) {
					eventAttributes.put("NewValue", op.getNumber());
					eventAttributes.put("OperandLargeValue", null);
					eventAttributes.put("OperandIndexValue", null);
				} else {
					eventAttributes.put("NewValue", op.getText());
					String text = op.getText();
					if ((null != StringUtils.trimToNull(text))
							&& (text.length() > 4000)) {
						eventAttributes.put("OperandLargeValue", text);
						eventAttributes.put("OperandIndexValue", null);
					} else {
						eventAttributes.put("OperandLargeValue", null);
						eventAttributes.put("OperandIndexValue", text);
					}

				}

				InternalWorkflowEvent event = new InternalWorkflowEvent(
						eventName, eventSource, eventAttributes,
						op.getProcess());

				events.add(event);
			}
		}
		try {
			this.policyTrigger.triggerPolicies(events);
		} catch (PolicyException e) {
			throw new ServiceRequestException(507, e.getMessage());
		}

		return events.size();
	}

	public Set<ProcessMediationObject> setOrCreate(Set objects, String userId)
			throws ServiceRequestException {
		// Stored values are read from the repository before the write, so they must be
		// captured at this point to serve as the old values.
		Map<String, Object> oldValues = new HashMap();
		Iterator it = objects.iterator();
		while (it.hasNext()) {
			Object o = it.next();
			if (o instanceof Operand) {
				Operand incoming = (Operand) o;
				Object stored = null;
				// Operands without an id, or whose stored copy cannot be read, get no old value,
				// and a read failure is only logged at debug level.
				if (null != incoming.getId()) {
					try {
						stored = this.objectRepository.getPMO(incoming.getId(),
								ProcessMediationObject.ProcessMediationObjectType
										.toType(Operand.class));
					} catch (Exception e) {
						logger.debug("no stored operand for id " + incoming.getId());
					}
				}
				if (!(stored instanceof Operand))
					continue;
				Operand op = (Operand) stored;
				String dataType = op.getDataType();
				if (dataType.equals("Date"))
					oldValues.put(op.getId(), op.getDate());
				else if (dataType.equals("Number"))
					oldValues.put(op.getId(), op.getNumber());
				else {
					oldValues.put(op.getId(), op.getText());
				}
			}
		}

		// The repository splits the input under the keys newObjects and replacementObjects. Each
		// non-empty part is then created or set, and the set returned by the repository replaces
		// the local one.
		Map<String, Set<ProcessMediationObject>> map = this.objectRepository
				.prepareObjectsForWrite(objects);

		Set<ProcessMediationObject> newObjects = (Set) map.get("newObjects");
		if ((null != newObjects) && (!newObjects.isEmpty())) {
			newObjects = this.objectRepository.create(newObjects);
		}

		Set<ProcessMediationObject> replacementObjects = (Set) map.get("replacementObjects");
		if ((null != replacementObjects) && (!replacementObjects.isEmpty())) {
			replacementObjects = this.objectRepository.set(replacementObjects);
		}

		// Only replacement objects produce OperandUpdated events; newly created objects raise
		// none.
		sendUpdateNotifications(replacementObjects, userId, oldValues);

		// The result combines created and replaced objects in one set.
		Set<ProcessMediationObject> workflowOutputObjects = new HashSet();

		workflowOutputObjects.addAll(newObjects);
		workflowOutputObjects.addAll(replacementObjects);

		return workflowOutputObjects;
	}

	/**
	 * The ACL is written first, and only after that write is an AclUpdated event carrying the
	 * object id, the new ACL and the user fired.
	 */
	private void setACL(String id, Class type, ACL newACL, String userId)
			throws ServiceRequestException {
		try {
			this.objectRepository.setACL(id,
					ProcessMediationObject.ProcessMediationObjectType
							.toType(type), newACL, userId);

			String eventName = "AclUpdated";
			String eventSource = "ProcessObjectService";
			Map eventAttributes = new HashMap();
			eventAttributes.put("ObjectID", id);
			eventAttributes.put("NewACL", newACL);
			eventAttributes.put("User", userId);

			InternalWorkflowEvent event = new InternalWorkflowEvent(eventName,
					eventSource, eventAttributes, new WorkflowObjectId(id));

			List<InternalWorkflowEvent> eventList = new ArrayList(1);
			eventList.add(event);

			try {
				this.policyTrigger.triggerPolicies(eventList);
			} catch (PolicyException e) {
				throw new ServiceRequestException(507, e.getMessage());
			}
		} catch (Exception e) {
			throw new ServiceRequestException(500, e);
		}
	}

	/**
	 * Any repository failure during the work-list query becomes a 500.
	 */
	@Override
	public Set<WorkListItem> queryWorkList(WorkListQueryOptions options)
			throws ServiceRequestException {
		try {
			return this.objectRepository.workListQuery(options);
		} catch (Exception e) {
			throw new ServiceRequestException(500, e);
		}
	}

	/**
	 * Passing this again supplies role and group lookups to the process search, and any repository
	 * failure becomes a 500.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public List<com.ralnoro.workflow.engine.mediation.Process> queryProcesses(
			QueryOptions options, QueryRestrictions restrictions)
			throws ServiceRequestException {
		List<com.ralnoro.workflow.engine.mediation.Process> results = null;
		try {
			results = this.objectRepository.findProcesses(options, restrictions, this);
		} catch (Exception e) {
			throw new ServiceRequestException(500, e);
		}

		return results;
	}
}
