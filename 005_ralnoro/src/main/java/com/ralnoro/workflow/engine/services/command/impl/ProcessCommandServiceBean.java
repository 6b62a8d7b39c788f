/*
 * Carries out workflow commands on processes and statuses: create, set, clone, add or remove a
 * status, start, schedule and stop. Each command that names a process or status accepts either an
 * id or a label path, checked by validateIdAndLabelPath and resolved to exactly one id through
 * processObjectService. Start, stop, schedule and both status commands check a permission with
 * authorizationService before acting. Those state-changing commands then call commandRepository,
 * which returns a map holding "startTimers", "stopTimers" and "events". processEventsAndTimers
 * saves the timer changes and hands the events to policyTrigger.
 */
package com.ralnoro.workflow.engine.services.command.impl;

import com.ralnoro.workflow.engine.InternalWorkflowEvent;
import com.ralnoro.workflow.engine.LabelPath;
import com.ralnoro.workflow.engine.LabelPathFormatException;
import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.dao.CommandRepositoryInterface;
import com.ralnoro.workflow.engine.mediation.ACE;
import com.ralnoro.workflow.engine.mediation.ACL;
import com.ralnoro.workflow.engine.mediation.Policy;
import com.ralnoro.workflow.engine.mediation.ProcessMediationObject;
import com.ralnoro.workflow.engine.mediation.Status;
import com.ralnoro.workflow.engine.mediation.TimerSpec;
import com.ralnoro.workflow.engine.requests.AddStatus;
import com.ralnoro.workflow.engine.requests.CloneInstance;
import com.ralnoro.workflow.engine.requests.Create;
import com.ralnoro.workflow.engine.requests.RemoveStatus;
import com.ralnoro.workflow.engine.requests.Schedule;
import com.ralnoro.workflow.engine.requests.SetObjects;
import com.ralnoro.workflow.engine.requests.Start;
import com.ralnoro.workflow.engine.requests.Stop;
import com.ralnoro.workflow.engine.services.AbstractServiceImpl;
import com.ralnoro.workflow.engine.services.ServiceRequestException;
import com.ralnoro.workflow.engine.services.authentication.AuthenticationService;
import com.ralnoro.workflow.engine.services.authorization.AuthorizationService;
import com.ralnoro.workflow.engine.services.command.ProcessCommandService;
import com.ralnoro.workflow.engine.services.object.ProcessObjectService;
import com.ralnoro.workflow.engine.services.policy.PolicyException;
import com.ralnoro.workflow.engine.services.policy.impl.PolicyTrigger;
import com.ralnoro.workflow.engine.services.timer.TimerService;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

public class ProcessCommandServiceBean extends AbstractServiceImpl implements
    ProcessCommandService {
  private static final Logger logger = Logger
      .getLogger(ProcessCommandServiceBean.class);
  /**
   * Prefix for the error message built in getProcessIdFromLabelPath; the status lookups spell the
   * same text out inline.
   */
  private static final String LABEL_PATH_STR = "LabelPath ";
  @Autowired
  private AuthenticationService authenticationService;
  @Autowired
  private AuthorizationService authorizationService;
  @Autowired
  private CommandRepositoryInterface commandRepository;
  @Autowired
  private TimerService timerService;
  @Autowired
  private ProcessObjectService processObjectService;
  @Autowired
  private PolicyTrigger policyTrigger;

  /**
   * Each setter assigns a field that is also field-injected, so a collaborator can be supplied
   * either way and the last assignment wins.
   */
  @Autowired
  public void setProcessObjectService(final ProcessObjectService processObjectService) {
    this.processObjectService = processObjectService;
  }

  @Autowired
  public void setAuthenticationService(final AuthenticationService authenticationService) {
    this.authenticationService = authenticationService;
  }

  @Autowired
  public void setAuthorizationService(final AuthorizationService authorizationService) {
    this.authorizationService = authorizationService;
  }

  @Autowired
  public void setCommandRepository(final CommandRepositoryInterface commandRepository) {
    this.commandRepository = commandRepository;
  }

  @Autowired
  public void setTimerService(final TimerService timerService) {
    this.timerService = timerService;
  }

  @Autowired
  public void setPolicyTrigger(final PolicyTrigger policyTrigger) {
    this.policyTrigger = policyTrigger;
  }

  @Override
  public String getName() {
    // create uses this name as the sender passed to processObjectService.create.
    return "ProcessCommandService";
  }

  @Override
  public Set<ProcessMediationObject> create(final Create request) throws ServiceRequestException {
    final String sender = getName();
    Set<ProcessMediationObject> objects = request.getObjects();

    // A null set is rejected with 404; an empty set passes through to processObjectService.create.
    if (null == objects) {
      throw new ServiceRequestException(404,
          "Request Type Mismatch: request did not contain a Set"
              + "of objects as a parameter");
    }

    final Set<ProcessMediationObject> outObjects = processObjectService.create(sender, objects);
    // Writes the returned objects back into the request, so the caller holding the request sees
    // them in place of what it sent.
    request.setObjects(outObjects);
    return outObjects;
  }

  @Override
  public Set<ProcessMediationObject> set(final SetObjects request)
      throws ServiceRequestException {
    Set<ProcessMediationObject> objects = request.getObjectsToUpdate();

    if (null == objects) {
      throw new ServiceRequestException(404,
          "request did not contain an 'objects' parameter");
    }

    // Objects are updated or created on behalf of the authenticated user.
    return processObjectService.setOrCreate(objects, authenticationService.getUserId());
  }

  /**
   * Requires exactly one of the id or the label path; both null or both set fail with 404, so
   * callers may resolve the label path only when the id is null.
   */
  private void validateIdAndLabelPath(WorkflowObjectId id, LabelPath lp)
      throws ServiceRequestException {
    if ((null == id) && (null == lp)) {
      throw new ServiceRequestException(404,
          "Request parameters did not contain an id or label path.");
    }

    if ((null != id) && (null != lp)) {
      throw new ServiceRequestException(404,
          "Request parameters contained both an id and a label path.  Specify one or the other; not both.");
    }
  }

  @Override
  public String cloneInstance(final CloneInstance request) throws ServiceRequestException {
    WorkflowObjectId id = request.getProcessId();
    LabelPath lp = request.getProcessLabelPath();
    String cloneLabel = request.getCloneLabel();

    validateIdAndLabelPath(id, lp);

    // After validation a null id means the label path is set, so it can be resolved here.
    if (null == id) {
      id = getProcessIdFromLabelPath(lp);
    }

    logger.debug("preparing to clone process");

    // The clone is made from the id's string form and the current user; cloneLabel is passed on
    // unchanged, even when null.
    return commandRepository.clone(id.toString(), authenticationService.getUserId(), cloneLabel);
  }

  @Override
  public void addStatus(final AddStatus request) throws ServiceRequestException {
    final String user = authenticationService.getUserId();
    WorkflowObjectId statusId = request.getStatusId();
    LabelPath slp = request.getStatusLabelPath();
    WorkflowObjectId processId = request.getProcessId();
    LabelPath processLabel = request.getProcessLabelPath();

    // The status is resolved before the process, so a bad status reference fails before the
    // process is looked up.
    validateIdAndLabelPath(statusId, slp);

    if (null == statusId) {
      // Filtering by Status.class limits matches to Status objects, while process lookups filter
      // by Object.class.
      Set<WorkflowObjectId> s = getIdSet(slp, Status.class,
          authenticationService.getUserId());
      int size = s.size();

      // No match fails with 420; two or more matches fail with 404 rather than picking one, e.g. a
      // path that finds two Status objects is rejected.
      if (size <= 0) {
        throw new ServiceRequestException(420);
      } else if (size > 1) {
        throw new ServiceRequestException(404, "LabelPath " + slp
            + " resolves to more than one Status.");
      }

      statusId = s.iterator().next();
    }

    validateIdAndLabelPath(processId, processLabel);

    if (null == processId) {
      processId = getProcessIdFromLabelPath(processLabel);
    }

    logger.debug("preparing to add_status");
    // The COMPLETE permission is checked before any change, including the delegation path below.
    authorizationService.checkPermission(user, processId,
        AuthorizationService.WorkflowOperation.COMPLETE);

    // If a delegation status is present, handleDelegation rewrites it and returns true; repository
    // addStatus is then skipped, so this call processes no timers or events.
    if (!handleDelegation(processId, statusId, user)) {
      Map<String, Collection> map = commandRepository.addStatus(processId, statusId, user);
      processEventsAndTimers((Set) map.get("startTimers"), (Set) map.get("stopTimers"),
          (List) map.get("events"), false);
    }
  }

  /**
   * Both timer sets must be non-null because their sizes are read. The repository is consulted
   * only when at least one set has entries: with 0 start timers and 1 stop timer, processTimers
   * and saveTimerChanges run. Events are sent even when both sets are empty. Only schedule passes
   * true for areWeScheduling.
   */
  private void processEventsAndTimers(Set<com.ralnoro.workflow.engine.mediation.Process> startTimers,
      Set<com.ralnoro.workflow.engine.mediation.Process> stopTimers, List<InternalWorkflowEvent> events,
      boolean areWeScheduling) {
    if (startTimers.size() + stopTimers.size() > 0) {
      Set<com.ralnoro.workflow.engine.mediation.Process> processes = commandRepository
          .processTimers(startTimers, stopTimers, areWeScheduling);
      this.commandRepository.saveTimerChanges(processes);
    }

    sendEvents(events);
  }

  /**
   * Looks for a current status of the process labelled "_Delegate Accepted" or "_Review Rejected",
   * compared without case. It turns that status into a "_Delegate Review" status and hands the
   * process's locking role to the delegator. Returns true when such a status was handled and false
   * when none exists.
   */
  private boolean handleDelegation(WorkflowObjectId processId, WorkflowObjectId actionStatusId,
      String user) {
    com.ralnoro.workflow.engine.mediation.Process process = (com.ralnoro.workflow.engine.mediation.Process) this.processObjectService
        .get(processId, com.ralnoro.workflow.engine.mediation.Process.class);
    Set statuses = process.getCurrentStatuses();
    Iterator itr = statuses.iterator();

    // The inner do-while moves the iterator forward until a matching label is found, and running
    // out of statuses breaks to return false. The outer body always returns, so only the first
    // matching status is handled.
    statusLoop: while (true) {
      WorkflowObjectId statusId;
      Status status;
      String label;

      do {
        if (!itr.hasNext()) {
          break statusLoop;
        }

        statusId = (WorkflowObjectId) itr.next();
        status = (Status) this.processObjectService.get(statusId, Status.class);
        label = status.getLabel();
      } while (!label.equalsIgnoreCase("_Delegate Accepted")
          && !label.equalsIgnoreCase("_Review Rejected"));

      // The delegator is read before the status is changed; it becomes the user granted the
      // locking role below.
      String delegator = status.getAttribute("_SAS_WF_DELEGATOR");
      status.setLabel("_Delegate Review");
      // The acted-on status id is recorded only when it is non-null and its string form is
      // non-empty.
      if (null != actionStatusId && !actionStatusId.toString().equals("")) {
        status.putAttribute("statusId", actionStatusId.toString());
      }

      Set s = new HashSet();
      s.add(status);
      ACL acl = process.getACL();
      String lockingRole = this.authorizationService.getLockingRole();
      // Every entry for the locking role is removed before the delegator is added, so the
      // delegator becomes its only holder.
      acl.removeRole(lockingRole);
      acl.add(new ACE(ACE.USER_TYPE, delegator, lockingRole));
      s.add(process);
      // The changed status and the process with its edited ACL are saved together as the current
      // user.
      this.processObjectService.setOrCreate(s, user);
      return true;
    }

    return false;
  }

  @Override
  public void removeStatus(final RemoveStatus request) throws ServiceRequestException {
    String user = authenticationService.getUserId();
    WorkflowObjectId statusId = request.getStatusId();
    LabelPath slp = request.getStatusLabelPath();

    validateIdAndLabelPath(statusId, slp);

    if (null == statusId) {
      Set s = getIdSet(slp, Status.class, authenticationService.getUserId());
      int size = s.size();

      if (size <= 0) {
        throw new ServiceRequestException(420);
      } else if (size > 1) {
        throw new ServiceRequestException(404, "LabelPath " + slp
            + " resolves to more than one Status.");
      }

      statusId = (WorkflowObjectId) s.iterator().next();
    }

    WorkflowObjectId id = request.getProcessId();
    LabelPath lp = request.getProcessLabelPath();

    validateIdAndLabelPath(id, lp);

    if (null == id) {
      id = getProcessIdFromLabelPath(lp);
    }

    authorizationService.checkPermission(user, id,
        AuthorizationService.WorkflowOperation.COMPLETE);

    Map<String, Collection> map = commandRepository.removeStatus(id, statusId, authenticationService.getUserId());
    processEventsAndTimers((Set) map.get("startTimers"), (Set) map.get("stopTimers"),
        (List) map.get("events"), false);
  }

  @Override
  public void start(final Start request) throws ServiceRequestException {
    WorkflowObjectId id = request.getProcessId();
    LabelPath lp = request.getProcessLabelPath();

    validateIdAndLabelPath(id, lp);

    if (null == id) {
      id = getProcessIdFromLabelPath(lp);
    }

    logger.debug("preparing to start process");

    String user = authenticationService.getUserId();
    authorizationService.checkPermission(user, id,
        AuthorizationService.WorkflowOperation.START);

    Map<String, Collection> map = commandRepository.start(id, authenticationService.getUserId());
    processEventsAndTimers((Set) map.get("startTimers"), (Set) map.get("stopTimers"),
        (List) map.get("events"), false);
  }

  @Override
  public void schedule(final Schedule request) throws ServiceRequestException {

    WorkflowObjectId id = request.getProcessId();
    LabelPath lp = request.getProcessLabelPath();

    validateIdAndLabelPath(id, lp);

    if (null == id) {
      // get id from lp
      id = getProcessIdFromLabelPath(lp);
    }

    com.ralnoro.workflow.engine.mediation.Process ps = (com.ralnoro.workflow.engine.mediation.Process) this.processObjectService
        .get(id, com.ralnoro.workflow.engine.mediation.Process.class);

    // A process that cannot be loaded fails with 420.
    if (null == ps) {
      throw new ServiceRequestException(420);
    }

    LabelPath statusLp = null;

    try {
      statusLp = new LabelPath("status://" + (ps.getRootProcessId()) + "/Scheduled");
    } catch (LabelPathFormatException lpfe) {
      throw new ServiceRequestException(420, "Scheduled Status not found.");
    }

    // The Object.class filter counts anything at that path, and exactly one match is required.
    Set s = getIdSet(statusLp, Object.class, authenticationService.getUserId());
    int size = s.size();

    if (size <= 0) {
      throw new ServiceRequestException(420, "Scheduled Status not found.");
    } else if (size > 1) {
      if (logger.isDebugEnabled()) {
        logger.debug("Status LabelPath " + statusLp + " resolves to more than one Status. " + s);
      }

      throw new ServiceRequestException(404, "Status LabelPath " + statusLp
          + " resolves to more than one object.");
    }

    WorkflowObjectId statusId = (WorkflowObjectId) s.iterator().next();
    logger.debug("preparing to schedule process");

    String user = authenticationService.getUserId();
    authorizationService.checkPermission(user, id,
        AuthorizationService.WorkflowOperation.START);

    Policy scheduleDatePolicy = null;
    ProcessObjectService pos = this.processObjectService;

    WorkflowObjectId pid = null;
    // Stops at the first policy whose source code names StartScheduledProcess. Resetting to null
    // after each miss means a non-null value after the loop marks a match.
    for (Iterator it = ps.getPolicies().iterator(); it.hasNext();) {
      pid = (WorkflowObjectId) it.next();
      scheduleDatePolicy = (Policy) pos.get(pid, Policy.class);
      if (scheduleDatePolicy.getSourceCode().equals(
          "com.ralnoro.workflow.engine.policy.StartScheduledProcess")) {
        break;
      }
      scheduleDatePolicy = null;
    }

    Set objects = new HashSet();

    // Without an existing policy a timer is required, and a new policy is built that listens for
    // TimerExpired from TimerService with SCHEDULE_DATE set to "true".
    if (null == scheduleDatePolicy) {
      if (null == request.getTimer()) {
        throw new ServiceRequestException(400, "Process " + id + " cannot be scheduled; "
            + "no timerspec provided and no StartScheduledProcess policy defined for this "
            + "process.  ");
      }
      scheduleDatePolicy = new Policy();
      scheduleDatePolicy.setLabel("Start Scheduled Process");
      scheduleDatePolicy.setEventName("TimerExpired");
      scheduleDatePolicy.setEventSource("TimerService");
      scheduleDatePolicy.setProcess(new WorkflowObjectId(ps.getId()));
      scheduleDatePolicy
          .setSourceCodeType(1);
      scheduleDatePolicy
          .setSourceCode("com.ralnoro.workflow.engine.policy.StartScheduledProcess");

      Map eventAttributes = new HashMap();
      eventAttributes.put("SCHEDULE_DATE", "true");
      scheduleDatePolicy.setEventAttributes(eventAttributes);

      // The new policy is linked to the process and queued to be saved with it.
      ps.addPolicy(new WorkflowObjectId(scheduleDatePolicy.getId()));
      objects.add(scheduleDatePolicy);
    }

    // Even with an existing policy the request still needs a timer; the failure here is also 400.
    if (null == request.getTimer()) {
      throw new ServiceRequestException(400, "Process " + id + " cannot be scheduled "
          + "because the start scheduled process policy is not trigged by a timer.  ");
    }

    TimerSpec requestTimer = request.getTimer();

    // The timer always fires a schedule-date expiration event for this process
    Map expirationEventAttributes = new HashMap();

    expirationEventAttributes.put("SCHEDULE_DATE", "true");

    // The event has the same name, source and SCHEDULE_DATE attribute as the policy built above,
    // and it is tied to this process's id.
    InternalWorkflowEvent expirationEvent = new InternalWorkflowEvent(
        "TimerExpired", "TimerService", expirationEventAttributes,
        new WorkflowObjectId(ps.getId()));

    requestTimer.setEvent(expirationEvent);

    // A non-blank stored timer id means a schedule already exists. Its timer is removed from the
    // timer service and its started id cleared, so the old timer does not stay next to the new
    // one.
    if (!StringUtils.isBlank(ps.getScheduleTimerId())) {
      this.timerService.removeTimer(ps.getScheduleTimerId());
      ps.getScheduleTimer().clearStartedTimerId();
    }

    ps.getScheduleTimer();
    ps.setScheduleTimer(requestTimer);

    objects.add(ps);

    if (objects.size() > 0) {
      // The process and any new policy are saved before commandRepository.schedule runs.
      processObjectService.setOrCreate(objects, user);
    }

    Map<String, Collection> map = commandRepository.schedule(id, authenticationService.getUserId(), statusId);
    // Passes true so timer processing runs in scheduling mode.
    processEventsAndTimers((Set) map.get("startTimers"), (Set) map.get("stopTimers"),
        (List) map.get("events"), true);
  }

  @Override
  public void stop(final Stop request) throws ServiceRequestException {
    WorkflowObjectId id = request.getProcessId();
    LabelPath lp = request.getProcessLabelPath();

    validateIdAndLabelPath(id, lp);

    if (null == id) {
      id = getProcessIdFromLabelPath(lp);
    }

    String user = authenticationService.getUserId();
    authorizationService.checkPermission(user, id,
        AuthorizationService.WorkflowOperation.STOP);

    Map<String, Collection> map = commandRepository.stop(id, authenticationService.getUserId());
    processEventsAndTimers((Set) map.get("startTimers"), (Set) map.get("stopTimers"),
        (List) map.get("events"), false);
  }

  /**
   * Resolves a label path to matching ids, filtered by class; callers enforce the single-match
   * rule themselves.
   */
  private Set<WorkflowObjectId> getIdSet(final LabelPath lp, final Class filterClass, String userId)
      throws ServiceRequestException {
    return processObjectService.labelPathToIdSet(lp, filterClass, false);
  }

  /**
   * A PolicyException from triggering policies is rethrown as a ServiceRequestException with code
   * 507, keeping the message.
   */
  private void sendEvents(final List<InternalWorkflowEvent> events)
      throws ServiceRequestException {
    try {
      policyTrigger.triggerPolicies(events);
    } catch (PolicyException e) {
      throw new ServiceRequestException(507, e.getMessage());
    }
  }

  /**
   * Resolves a label path to exactly one id of any type. No match fails with 420; several matches
   * are logged at debug level with the full set and fail with 404.
   */
  private WorkflowObjectId getProcessIdFromLabelPath(final LabelPath lp) {
    Set<WorkflowObjectId> s = processObjectService.labelPathToIdSet(lp, Object.class, false);
    int size = s.size();

    if (size <= 0) {
      throw new ServiceRequestException(420);
    } else if (size > 1) {
      if (logger.isDebugEnabled()) {
        logger.debug("LabelPath " + lp + " resolves to more than one object." + s);
      }

      throw new ServiceRequestException(404, LABEL_PATH_STR + lp
          + " resolves to more than one object.");
    }

    return s.iterator().next();
  }
}
