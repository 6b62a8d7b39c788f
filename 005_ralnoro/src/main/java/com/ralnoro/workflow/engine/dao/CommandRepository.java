/*
 * Applies state and status changes to workflow process instances and clones instances from
 * definitions. Each public change call locks the root process, looks up the process and builds a
 * change map keyed by PROCESS, CHANGE_TYPE, STATUS and STATE. It runs that map through
 * changeAndPropagate or the private stop, which carry one event list, one set of changed objects
 * and two timer sets through every recursive step. Changed processes are saved only after the
 * whole propagation succeeds. Timers are not touched during a change: the returned start and stop
 * sets are handed to processTimers, and its result goes to saveTimerChanges.
 */
package com.ralnoro.workflow.engine.dao;

import com.ralnoro.svcs.data.vendor.DatabaseVendor;
import com.ralnoro.svcs.keygen.client.KeygenServiceInterface;
import com.ralnoro.workflow.engine.Constants;
import com.ralnoro.workflow.engine.InternalWorkflowEvent;
import com.ralnoro.workflow.engine.LabelPath;
import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.mediation.ACE;
import com.ralnoro.workflow.engine.mediation.PMOSet;
import com.ralnoro.workflow.engine.mediation.Policy;
import com.ralnoro.workflow.engine.mediation.Process;
import com.ralnoro.workflow.engine.mediation.ProcessChange.ProcessChangeType;
import com.ralnoro.workflow.engine.mediation.ProcessCondition;
import com.ralnoro.workflow.engine.mediation.ProcessConditionConjunction;
import com.ralnoro.workflow.engine.mediation.ProcessConditionDisjunction;
import com.ralnoro.workflow.engine.mediation.ProcessConditionInversion;
import com.ralnoro.workflow.engine.mediation.ProcessConditionalChange;
import com.ralnoro.workflow.engine.mediation.ProcessHasStatusCondition;
import com.ralnoro.workflow.engine.mediation.ProcessMediationObject;
import com.ralnoro.workflow.engine.mediation.ProcessStateChange;
import com.ralnoro.workflow.engine.mediation.ProcessStateEqualsCondition;
import com.ralnoro.workflow.engine.mediation.ProcessStatusAddition;
import com.ralnoro.workflow.engine.mediation.ProcessStatusRemoval;
import com.ralnoro.workflow.engine.mediation.Status;
import com.ralnoro.workflow.engine.mediation.TimerSpec;
import com.ralnoro.workflow.engine.persistence.dao.OperandDAO;
import com.ralnoro.workflow.engine.persistence.dao.PolicyDAO;
import com.ralnoro.workflow.engine.persistence.dao.ProcessDAO;
import com.ralnoro.workflow.engine.persistence.dao.StatusDAO;
import com.ralnoro.workflow.engine.persistence.impl.CloneParameter;
import com.ralnoro.workflow.engine.services.ServiceRequestException;
import com.ralnoro.workflow.engine.services.ServiceResponseObj;
import com.ralnoro.workflow.engine.services.command.ProcessCommandService;
import com.ralnoro.workflow.engine.services.timer.TimerData;
import com.ralnoro.workflow.engine.services.timer.TimerService;
import com.ralnoro.workflow.mediation.ChangeNotApplicableException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StopWatch;

/**
 * Holds no per-request state: every public change method creates its own event list, change set
 * and timer sets and passes them down to the private helpers.
 */
public class CommandRepository implements CommandRepositoryInterface {
    private static final Logger logger = Logger.getLogger(CommandRepository.class);

    private static final String COULD_NOT_FIND_PROCESS_WITH_ID_MSG = "Could not find Process with id: ";
    /**
     * Keys of the change map shared by changeAndPropagate, applyChange, conditionTriggers and
     * stop; PROCESS and CHANGE_TYPE are always filled, STATUS only for status additions or
     * removals, STATE only for state changes.
     */
    private static final String PROCESS = "process";
    private static final String CHANGE_TYPE = "changeType";
    private static final String STATUS = "status";
    private static final String STATE = "state";
    
    /**
     * Name of the system property that selects the stored-procedure clone path in clone.
     */
    private static final String USE_STORED_PROCEDURES_OPTION = "com.ralnoro.workflow.use.stored.procedures";

    @Autowired
    private ProcessDAO processDAO;

    @Autowired
    private StatusDAO statusDAO;
    
	@Autowired
	private PolicyDAO policyDAO;
	
	@Autowired
	private OperandDAO operandDAO;

    @Autowired
    private ProcessCommandService commandCallback;
    
    @Autowired
    private ObjectRepositoryInterface objectRepository;
    
    @Autowired
    private TimerService timerService;
    
    @Autowired
	private DatabaseVendor databaseVendor = null;
    
    @Autowired
	private KeygenServiceInterface keyGenService;
    
    /**
     * Read once per instance when it is constructed; Boolean.parseBoolean yields true only for the
     * text "true" in any letter case, so an unset or other value keeps the in-memory clone path.
     */
    private final boolean USE_STORED_PROCEDURES = Boolean.parseBoolean(System.getProperty(USE_STORED_PROCEDURES_OPTION, "false"));


    public CommandRepository(){
        // Field initializers run before the constructor body, so the value logged here is the one
        // clone will use.
        logger.info("USE_STORED_PROCEDURES=" + USE_STORED_PROCEDURES);
    }

    /**
     * These setters are autowired as well as the fields, so either injection route sets the same
     * collaborator.
     */
    @Autowired
    public void setTimerService(TimerService timerService) { this.timerService = timerService; }

    @Autowired
    public void setCommandCallback(ProcessCommandService commandCallback) {
        this.commandCallback = commandCallback;
    }

    @Autowired
	public void setObjectRepository(ObjectRepositoryInterface objectRepository) {
		this.objectRepository = objectRepository;
	}

	@Autowired
	public void setKeygenService(KeygenServiceInterface keyGenService) {
		this.keyGenService = keyGenService;
	}


	/*
     * stop one process and all started subprocesses
     */
    private ServiceResponseObj stop(Process changee, boolean stopOrAbort, Set changedObjects, List<InternalWorkflowEvent> eventCache, Set<Process> startTimers, Set<Process> stopTimers, String userID) {
        // Works depth first: every listed subprocess in state 2 is stopped recursively with
        // stopOrAbort false before the changee itself is changed. A failure on one branch is
        // logged and remembered, but the remaining subprocesses are still stopped, and all
        // failures collapse into one 500 response at the end.
        boolean stoppedAllSuccessfully = true;
        Set<WorkflowObjectId> subprocessWoids = changee.getSubprocesses();
        for(WorkflowObjectId subprocessWoid: subprocessWoids){
            // Loaded from the DAO, then replaced below by the in-memory copy if this request has
            // already changed it, so the state test sees changes that have not been saved yet.
            Process subprocess = processDAO.findById(subprocessWoid.getId());
            // Need to check to see if they are in the changed objects
            // so as to pick up earlier status changes
            Iterator changedIter = changedObjects.iterator();
            while(changedIter.hasNext()){
                ProcessMediationObject pmo = (ProcessMediationObject)changedIter.next();
                if(! (pmo instanceof Process)){ continue; }
                Process changed = (Process)pmo;
                if(changed.getId().equals(subprocess.getId())){
                    subprocess = changed;
                    break;
                }
            }
            // A subprocess already moved to state 3 or 4 earlier in this request is skipped here,
            // because the check uses the in-memory copy picked above.
            if(subprocess.getState() != 2){
                continue; // only change started ones
            }
            ServiceResponseObj response = stop(subprocess, false, changedObjects, eventCache, startTimers, stopTimers, userID);
            if(response.hasFailed()){
                stoppedAllSuccessfully = false;
                if (logger.isEnabledFor(Level.WARN)) {
                    logger.warn("Stop failed: "+response);
                }
            }
        }
        Map<String, Object> ccm = new HashMap<String, Object>();
        ccm.put(PROCESS,changee);
        ccm.put(CHANGE_TYPE, ProcessChangeType.CHANGE_STATE);
        // stopOrAbort true asks for state 3, false for state 4; every recursive call above passes
        // false, so subprocesses always get state 4.
        ccm.put(STATE, stopOrAbort ? 3 : 4);
        // Only the state-3 path propagates through conditional changes; the state-4 path applies
        // the change alone, so no conditions fire for it.
        if(stopOrAbort){
            ServiceResponseObj response = changeAndPropagate(ccm, changedObjects, eventCache, startTimers, stopTimers, userID);
            if(response.hasFailed()){
                stoppedAllSuccessfully = false;
                if (logger.isEnabledFor(Level.WARN)) {
                    logger.warn("Stop change failed: "+response);
                }
            }
        }else{
            try{
            	applyChange(ccm, eventCache, startTimers, stopTimers, userID);
                // Added only when applyChange returns normally, so the process is saved only if
                // its change went through.
                changedObjects.add(changee);
            }catch(ChangeNotApplicableException e){
                stoppedAllSuccessfully = false;
                if (logger.isEnabledFor(Level.WARN)) {
                    logger.warn("Stop change failed: "+e);
                }
            }
        }
        if(! stoppedAllSuccessfully){
            return new ServiceResponseObj(500, "Not all processes were stopped without errors." + Constants.LINESEP +"Process " + changee.getId()+" or one of its "+"subprocesses was not stopped without errors");
        }
        return new ServiceResponseObj(200);
    }

    @Override
    public Map<String, Collection> addStatus(WorkflowObjectId processId, WorkflowObjectId statusId, String userID) throws ServiceRequestException{
    	// Fresh per call; these collections collect every event, changed process and timer request
    	// produced while this one status is added and propagated.
    	List<InternalWorkflowEvent> eventCache = new ArrayList<InternalWorkflowEvent>();
        PMOSet set = new PMOSet();
		Set<Process> startTimers = new HashSet<Process>();
		Set<Process> stopTimers = new HashSet<Process>();
        Process process = null;
        Status status = null;
        // The lock comes before the lookups, so the process tree cannot change between reading it
        // and saving it in this call.
        objectRepository.lockRootProcessForUpdate(processId.getId());
        process = objectRepository.findProcess(processId);
        if(null == process) {throw new ServiceRequestException(420, COULD_NOT_FIND_PROCESS_WITH_ID_MSG + processId);}
        
        status = objectRepository.findStatus(statusId);
        if(null == status) {throw new ServiceRequestException(420, "Could not find status with id: " + statusId);}
        
        Map<String, Object> ccm = new HashMap<String, Object>();
        ccm.put(PROCESS,process);
        ccm.put(CHANGE_TYPE, ProcessChangeType.ADD_STATUS);
        ccm.put(STATUS, status);

        // Checked after the change map is built but before anything is applied, so a definition is
        // never changed.
        if(process.isDefinition()){
            throw new ServiceRequestException(400, "Cannot add a current status to a definition.");
        }

        switch(process.getState()){
            // stopped and aborted processes get the status without propagation
            case 3:
            case 4:
                try{
                	applyChange(ccm, eventCache, startTimers, stopTimers, userID);
                    ((Set) set).add(process);
                }catch(ChangeNotApplicableException e){
                    throw new ServiceRequestException(500, "Error applying change to Process "+process.getId()+". "+e);
                }
                break;

            default:
            {
                // The process and every process reached by propagation end up in set, which
                // saveChanges writes below.
                ServiceResponseObj res = changeAndPropagate(ccm, (Set) set, eventCache, startTimers, stopTimers, userID);
                if(res.hasFailed()){
                    // The propagation failure is rethrown with its own code and the response's
                    // debug info.
                    throw new ServiceRequestException(res.getCodeNumber(), res.getDebugInfo());
                }
            }
        }
        Map<String, Collection> map = new HashMap<String, Collection>();
        
		// now save these changes
        saveChanges((Set) set);
		
		// send back the cached events
        map.put("events", eventCache);
        // Timers are not started here; the caller passes these sets to processTimers.
        map.put("startTimers", (Collection<Process>)startTimers);
        map.put("stopTimers", (Collection<Process>)stopTimers);
        
        return map;
    }
    
    /**
     * Called only from saveTimerChanges; it passes false as the second argument of updateProcess,
     * where saveChanges uses the one-argument form.
     */
    private void saveTimers(Set<Process> changedObjects){
		Iterator<Process> iter = changedObjects.iterator();
		while(iter.hasNext()){
			Process p = iter.next();
			objectRepository.updateProcess(p, false);
		}
	}

    /**
     * Writes every process collected during a successful change; the public change methods call it
     * once, after propagation.
     */
    private void saveChanges(Set<Process> changedObjects){
		Iterator<Process> iter = changedObjects.iterator();
		while(iter.hasNext()){
			Process p = iter.next();
			objectRepository.updateProcess(p);
		}
	}
    
	/**
	 * Changes the process in ccm, records timer work in startTimers or stopTimers, and adds at
	 * most one event to eventCache. The process is changed before the event is built, so a state
	 * change with no event (state 4, for example) still takes effect and still schedules timer
	 * stops.
	 */
	@SuppressWarnings("unchecked")
	private void applyChange(Map<String, Object> ccm, List<InternalWorkflowEvent> eventCache, Set startTimers, Set stopTimers, String userID) throws ChangeNotApplicableException{
		LabelPath lp;
		String label;
		boolean debugEnabled = logger.isDebugEnabled();

		ProcessChangeType changeType = (ProcessChangeType) ccm.get(CHANGE_TYPE);
        Process p = (Process)ccm.get(PROCESS);
        Status s = (Status)ccm.get(STATUS);
        Integer state = (Integer)ccm.get(STATE);

        if(changeType == ProcessChangeType.ADD_STATUS){
            p.addCurrentStatus(new WorkflowObjectId(s.getId()));
            if(debugEnabled) { logger.debug("applied ADD_STATUS to "+p.getId());}
        }else if(changeType == ProcessChangeType.REMOVE_STATUS){
            p.removeCurrentStatus(new WorkflowObjectId(s.getId()));
            if(debugEnabled) { logger.debug("applied REMOVE_STATUS to "+p.getId());}
        }else if(changeType == ProcessChangeType.CHANGE_STATE){
            p.setState(state);
            // Entering state 2 stamps the start date and empties the current statuses; the process
            // is queued for timer start only if hasTimers finds a timer that is not tied to the
            // schedule policy.
            if(state.intValue() == 2){
                p.setStartDate(new Date());
                p.getCurrentStatuses().clear();
                if(hasTimers(p)){
                	startTimers.add(p);
                }
            }
            else if(state.intValue() == 3 || state.intValue() == 4){
                p.setEndDate(new Date());
                stopAllTimers(p, stopTimers);
            }

            if(debugEnabled) { logger.debug("applied SET_STATE of "+state+" to "+p.getId());}
        }

        // OK send event regarding this...
        String eventName = null;
        String eventSource = commandCallback.getName();
		Map<String, Object> eventAttributes = new HashMap<String, Object>();
        eventAttributes.put("ProcessID", p.getId());
        // A missing version becomes an empty string, so the Version attribute is never null.
        String version = null == p.getVersion() ? "" : p.getVersion();
        eventAttributes.put("Version", version);
        eventAttributes.put("User", userID);

        // Any exception while building the event, including from the label path lookup, becomes an
        // IllegalStateException; it is unchecked, so callers that catch
        // ChangeNotApplicableException do not catch it.
        try{
        	label = objectRepository.pmoToLabelPath(p);
			lp = new LabelPath(label);
			eventAttributes.put("ProcessLabelPath", lp);

            if(changeType == ProcessChangeType.CHANGE_STATE){
                if(state.intValue() == 2){
                    eventName = "ProcessStarted";
                }else if(state.intValue() == 3){
                    eventName = "ProcessFinished";
                }else{
                    // State changes other than 2 and 3 produce no event at all: for example, the
                    // state-4 stop of a subprocess returns here after its end date and timer stops
                    // are recorded.
                    return;
                }
                eventAttributes.put("RootProcessId", p.getRootProcessId());
                eventAttributes.put("ProcessLabel", p.getLabel());
                Set<String> tags = p.getTags();
                // A null tag set is sent as an empty set, so ProcessTags is always a set.
                if(null == tags){
                    tags = new HashSet<String>(0);
                }
                eventAttributes.put("ProcessTags", tags);
            }else{
                // Any change type other than CHANGE_STATE and ADD_STATUS is reported as
                // StatusRemoval.
                if(changeType == ProcessChangeType.ADD_STATUS){
                    eventName = "StatusAddition";
                }else{
                    eventName = "StatusRemoval";
                }
                eventAttributes.put("StatusID", s.getId());
                
                label = objectRepository.pmoToLabelPath(s);
    			lp = new LabelPath(label);
    			eventAttributes.put("StatusLabelPath", lp);
            }

        }catch(Exception e){
            throw new IllegalStateException("Exception during Event construction: "+e.toString(), e);
        }

        InternalWorkflowEvent e = new InternalWorkflowEvent(eventName, eventSource, eventAttributes, new WorkflowObjectId(p.getId()));
        eventCache.add(e);
	}

	/**
	 * Removes every timer that has a non-blank started id from the timer service and clears that
	 * id on its spec. It returns true if at least one was removed, which tells processTimers the
	 * process needs saving.
	 */
	private boolean stopTimers(Process process) throws ServiceRequestException{
		boolean bStopped = false;
		List<TimerSpec> timerSpecs = process.getAllTimers();
		
		if(logger.isDebugEnabled()){
			logger.debug("Stopping "+timerSpecs.size()+" timers.");
		}
		
		Iterator<TimerSpec> timerIter = timerSpecs.iterator();
		while(timerIter.hasNext()){
			TimerSpec ts = timerIter.next();
			String startedTimerId = ts.getStartedTimerId();
			// trimToNull turns null, empty and whitespace-only ids into null, so any of these
			// counts as a timer that never started.
			if(null == StringUtils.trimToNull(startedTimerId)){
				continue;
			}
			this.timerService.removeTimer(startedTimerId);
			ts.clearStartedTimerId();
			bStopped = true;
		}
		return bStopped;
	}
	
	/**
	 * Returns true at the first timer spec with a non-blank started id, using the same blank test
	 * as stopTimers.
	 */
	@Override
	public boolean hasStartedTimers(Process process) throws ServiceRequestException{
		List<TimerSpec> timerSpecs = process.getAllTimers();
		Iterator<TimerSpec> timerIter = timerSpecs.iterator();
		TimerSpec ts;
		while(timerIter.hasNext()){
			ts = timerIter.next();
			if(null != StringUtils.trimToNull(ts.getStartedTimerId())){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Decides whether starting the process should queue it for timer start. It returns true as
	 * soon as one timer in getTimers does not trigger the StartScheduledProcess policy. For
	 * example, if there is no such policy, any timer in getTimers gives true; if both timers
	 * trigger the policy, the result is false. If getAllTimers has entries but getTimers is empty,
	 * the result is false.
	 */
	private boolean hasTimers(Process p) throws ServiceRequestException{
		if(p.getAllTimers().isEmpty()){
			return false;
		}else{
			Policy scheduleDatePolicy = null;
			// No break here, so if several policies carry this source code, the last one listed
			// wins.
			for(WorkflowObjectId policyId : p.getPolicies()){
				Policy policy = this.policyDAO.findById(policyId.getId());
				if(policy.getSourceCode().equals("com.ralnoro.workflow.engine.policy.StartScheduledProcess")){
					scheduleDatePolicy = policy;
				}
			}
			
			boolean schedule_triggered = false;
			Iterator<TimerSpec> tsIter = p.getTimers().iterator();
			while (tsIter.hasNext()) {
				TimerSpec timerSpec = tsIter.next();
				
				if(null != scheduleDatePolicy){
					schedule_triggered =scheduleDatePolicy.isTriggeredBy(timerSpec.getEvent());
				}else{
					schedule_triggered = false;
				}
				if(!schedule_triggered){
					return true;
				}
			}
			return false;
			
		}
	}
	
	/**
	 * Finds the schedule and overdue policies (the last match wins for each), then walks
	 * getAllTimers. With areWeScheduling true, only timers that trigger the schedule policy start;
	 * otherwise only the others start. For example, timers A (triggers the schedule policy) and B
	 * (does not) start only A while scheduling and only B otherwise. Returns true if any timer
	 * started.
	 */
	private boolean startTimers(Process p, boolean areWeScheduling) throws ServiceRequestException{
		boolean bStarted = false;
		TimerSpec timerSpec = null;
		Policy scheduleDatePolicy = null;
		Policy overduePolicy = null;
		
		Policy policy = null;
		Iterator<WorkflowObjectId> policyWoidIter = p.getPolicies().iterator();
		while(policyWoidIter.hasNext()){
			WorkflowObjectId policyId = policyWoidIter.next();
			policy = this.policyDAO.findById(policyId.getId());
			if(policy.getSourceCode().equals("com.ralnoro.workflow.engine.policy.StartScheduledProcess")){
				scheduleDatePolicy = policy;
			}else if(policy.getSourceCode().equals("com.ralnoro.workflow.engine.policy.SetOverdueStatus")){
				overduePolicy = policy;
			}
		}
		
		boolean schedule_triggered = false;
		boolean overdue_triggered = false;
		
		Iterator<TimerSpec> tsIter = p.getAllTimers().iterator();
		while (tsIter.hasNext()) {
			timerSpec = tsIter.next();
			
			if(null != scheduleDatePolicy){
				schedule_triggered =scheduleDatePolicy.isTriggeredBy(timerSpec.getEvent());
			}else{
				schedule_triggered = false;
			}
			if(null != overduePolicy){
				overdue_triggered = overduePolicy.isTriggeredBy(timerSpec.getEvent());
			}else{
				overdue_triggered = false;
			}
			
			if(areWeScheduling){
				if(schedule_triggered){
					startTimer(timerSpec, p, schedule_triggered, overdue_triggered);
					bStarted = true;
				}
			}else{
				if(!schedule_triggered){
					
					startTimer(timerSpec, p, schedule_triggered, overdue_triggered);
					bStarted = true;
				}
			}
		}
		return bStarted;
	}
	
	 /**
	  * Stamps the process id on the timer's event before it is registered, stores the id returned
	  * by the timer service on the spec, and copies any scheduled date onto the process. If a
	  * timer triggers both policies, the overdue branch is checked first, so the date goes to the
	  * due date.
	  */
	 private void startTimer(TimerSpec ts, Process p, boolean schedule, boolean overdue) throws ServiceRequestException{
    	if(logger.isDebugEnabled()){	
			logger.debug("Starting timer: "+ts);
		}
    	InternalWorkflowEvent event = ts.getEvent();
    	event.putEventAttribute("ProcessID", p.getId());
    	TimerData td = this.timerService.addTimer(ts);
    	ts.setStartedTimerId(td.getStartedTimerId());
    	if(null != td.getScheduledDate()){
	    	if(overdue){
	    		p.setDueDate(td.getScheduledDate());
	    	}else if(schedule){
	    		p.setScheduledDate(td.getScheduledDate());
	    	}
    	}
    }

    /**
     * Applies one change and then, recursively, the conditional changes it triggers. In-scope
     * preconditions are tested first, then in-scope change conditions, all against the state
     * before the change, because conditionTriggers simulates the change itself. The change is then
     * applied, and each triggered change runs in that same order. The first nested failure stops
     * all remaining changes and is wrapped in a 500 response.
     */
    @SuppressWarnings("unchecked")
	private ServiceResponseObj changeAndPropagate(Map<String, Object> ccm, Set changedObjects, List<InternalWorkflowEvent> eventCache, Set<Process> startTimers, Set<Process> stopTimers, String userID){
        List<ProcessConditionalChange> resultingChanges = new ArrayList<ProcessConditionalChange>();
        Process changee = (Process)ccm.get(PROCESS);
        ProcessChangeType changeType = (ProcessChangeType) ccm.get(CHANGE_TYPE);
        boolean debugEnabled = logger.isDebugEnabled();

        // Candidates come from the object repository for this changee and change type; scope is
        // narrowed below, by the task each candidate targets.
        Set<ProcessConditionalChange> potentials = objectRepository.getPotentialConditionalChanges(changee, changeType);
        if(debugEnabled) { logger.debug("found "+potentials.size()+" root potential changes"); }

        int preconditions = 0;
        int changeConditions = 0;
        int preconditionsInScope = 0;
        int changeConditionsInScope = 0;

        Iterator<ProcessConditionalChange> iter = potentials.iterator();

        // collect the ids of all potential changes
        Set<Long> pccIds = new HashSet<Long>();
        while(iter.hasNext()){
            ProcessConditionalChange pcc = iter.next();
            pccIds.add(pcc.getRealId());
        }

        iter = potentials.iterator();
        // preconditions are in scope for the changee itself, its subprocesses and its siblings
        while(iter.hasNext()){
            ProcessConditionalChange pcc = iter.next();
            if(!pcc.isPrecondition()){
                continue;
            }
            boolean inScope = false;

                Process process = processDAO.findById(pcc.getTaskId());
                String preChangee = process.getId();
                if(preChangee.equals(changee.getId())){
                    inScope = true;
                }else if(changee.getSubprocesses().contains(new WorkflowObjectId(preChangee))){
                    inScope = true;
                }else if(null != changee.getParent()){
                    // Need to pick up additional terminating conditions of the parent:
                    Process parent = processDAO.findById(changee.getParent().getId());
                    if(parent.getSubprocesses().contains(new WorkflowObjectId(preChangee))){
                        inScope = true;
                    }
                }
            if(inScope){
                if(conditionTriggers(pcc, ccm)){
                    resultingChanges.add(pcc);
                }
                // This counter counts every in-scope precondition, triggered or not, and is used
                // only for the debug log.
                preconditionsInScope++;
            }
            preconditions++;
        }
        if(debugEnabled) { logger.debug("total of "+preconditions+" preconditions, "+preconditionsInScope+" in scope"); }

        Iterator<ProcessConditionalChange> changeIter = potentials.iterator();
        // A change condition is in scope only when its task is the changee itself or the changee's
        // direct parent.
        while(changeIter.hasNext()){
            ProcessConditionalChange pcc = changeIter.next();
            if(pcc.isPrecondition()){
                continue;
            }
            boolean inScope = false;
            	Process process = processDAO.findById(pcc.getTaskId());
                String preChangee = process.getId();
                if(preChangee.equals(changee.getId()) || (null != changee.getParent() && preChangee.equals(changee.getParent().getId()))){
                    inScope = true;
                }
            if(inScope && conditionTriggers(pcc, ccm)){
                resultingChanges.add(pcc);
                changeConditionsInScope++;
            }
            changeConditions++;
        }
        if(debugEnabled) {
            logger.debug("total of "+changeConditions+" change conditions, "+changeConditionsInScope+" in scope");
            logger.debug("number of pending resultingChanges is "+resultingChanges.size());
        }

        // apply the change itself before propagating the resulting changes
        try{
        	applyChange(ccm, eventCache, startTimers, stopTimers, userID);
            changedObjects.add(ccm.get(PROCESS));
        }catch(ChangeNotApplicableException e){
            return new ServiceResponseObj(500, "Error applying change to Process "+changee.getId()+". "+e);
        }

        Iterator<ProcessConditionalChange> resultingIter = resultingChanges.iterator();
        while(resultingIter.hasNext()){
            ProcessConditionalChange pcc = resultingIter.next();
            ServiceResponseObj response = null;
            ProcessChangeType pccChangeType = pcc.getResultingChange().getType();
            String processId = pcc.getTaskId();
            Process process = null;

            // Prefers a copy already changed in this request over a fresh DAO load, so chained
            // changes build on each other instead of overwriting unsaved work.
            Iterator changedIter = changedObjects.iterator();
            while(changedIter.hasNext()){
                ProcessMediationObject pmo = (ProcessMediationObject)changedIter.next();
                if(! (pmo instanceof Process)){ continue; }
                Process changed = (Process)pmo;
                if(processId.equals(changed.getId())){
                    process = changed;
                    break;
                }
            }
            if(null == process){
                process = processDAO.findById(processId);
            }

            // A resulting move to state 3 goes through stop, which also stops the target's started
            // subprocesses; every other resulting change recurses through changeAndPropagate with
            // its own change map.
            if(pccChangeType == ProcessChangeType.CHANGE_STATE && ((ProcessStateChange)pcc.getResultingChange()).getNewState() == 3){
                response = stop(process, true, changedObjects, eventCache, startTimers, stopTimers, userID);
            }else{
                Map<String, Object> ccm2 = new HashMap<String, Object>();
                ccm2.put(CHANGE_TYPE, pccChangeType);
                ccm2.put(PROCESS, process);

                if(pccChangeType == ProcessChangeType.CHANGE_STATE){
                    ProcessStateChange psc = (ProcessStateChange)pcc.getResultingChange();
                    ccm2.put(STATE, psc.getNewState());
                }else if(pccChangeType == ProcessChangeType.ADD_STATUS){
                    ProcessStatusAddition psa = (ProcessStatusAddition)pcc.getResultingChange();
                    // The status named by the resulting addition or removal is loaded from the
                    // status DAO, because the change map carries Status objects, not ids.
                    Status s = statusDAO.findById(psa.getNewStatusId().getId());
                    ccm2.put(STATUS, s);
                }else if(pccChangeType == ProcessChangeType.REMOVE_STATUS){
                    ProcessStatusRemoval psr = (ProcessStatusRemoval)pcc.getResultingChange();
                    Status s = statusDAO.findById(psr.getOldStatusId().getId());
                    ccm2.put(STATUS, s);
                }
                response = changeAndPropagate(ccm2, changedObjects, eventCache, startTimers, stopTimers, userID); // recurse
            }
            if(response.hasFailed()){
                if (debugEnabled) { logger.debug("Change propagation failed: "+response); }
                return new ServiceResponseObj(500, "Change Propagation failed for change '"+ccm+"' to Process '"+((Process)ccm.get(PROCESS)).getId()+"' "+" Nested failure message is: "+response);
            }
        }
        return new ServiceResponseObj(200);
    }

    @Override
    public String clone(String definitionId, String userID, String cloneLabel) throws ServiceRequestException{
    	// Created only when info logging is on; the same check guards its use at the end.
    	StopWatch stopWatch = null;
    	if (logger.isInfoEnabled()) {
			stopWatch = new StopWatch();
			stopWatch.start("clone");
    	}
    	Process dp = null;
        String newRootId = null;
        
        dp = processDAO.findById(definitionId);
        if(null == dp){
            throw new ServiceRequestException(420, "Failed to find workflow template with id: "+definitionId);
        }
        // Only a root definition can be cloned: an instance, or a definition that has a parent, is
        // rejected with 431.
        if((! dp.isDefinition()) || (dp.getParent() != null)){
            throw new ServiceRequestException(431, "Invalid workflow (definition) template id: "+definitionId);
        }
        // The instance number comes from a key-generator sequence whose name contains the
        // definition id, so each definition has its own sequence.
        long instanceId = keyGenService.nextAndCreateIfNecessary("sasapp/wftemplate/" + definitionId, 1);
        /*
         * If "com.ralnoro.workflow.use.stored.procedures" is true
         * then execute the stored procedure call
         */
        if (USE_STORED_PROCEDURES && 
        	(DatabaseVendor.POSTGRES == databaseVendor || DatabaseVendor.ORACLE == databaseVendor)) {
            CloneParameter parameter = new CloneParameter();
            parameter.setDefinitionId(definitionId);
            parameter.setTaskInitiatorId(userID);
            parameter.setInstanceId(String.valueOf(instanceId));
            parameter.setCloneLabel(cloneLabel);
			processDAO.clone(parameter);
			// The procedure reports the new root's id through the same parameter object it was
			// given.
			newRootId = parameter.getCloneWoid();
        
        } else {
    		// The in-memory path builds every cloned object from the definition tree, grants the
    		// calling user TaskInitiator rights on the new root, and creates all the objects in
    		// one repository call.
    		PMOSetBuilder pmoSetBuilder = new PMOSetBuilder();
    		pmoSetBuilder.setRepository(objectRepository);
            Set<ProcessMediationObject> pmos = 
            		pmoSetBuilder.buildPMOs(new WorkflowObjectId(definitionId), instanceId, cloneLabel);
            Process rootProcess = pmoSetBuilder.getRootProcess(); 
            // set rights so that owner has TaskInitiator rights
            rootProcess.getACL().add(new ACE(ACE.USER_TYPE, userID, "TaskInitiator"));
            objectRepository.create(pmos);
            newRootId = rootProcess.getId();
        }
        
        if (logger.isInfoEnabled()) {        	
			stopWatch.stop();
			StringBuilder sb = new StringBuilder(50);
			sb.append("Clone of '");
			sb.append(definitionId);
			sb.append("' took ");
			sb.append(stopWatch.getTotalTimeMillis());
			sb.append("ms.");
			logger.info(sb.toString());
        }

        return newRootId;
    }
    
    /*
     * Remove an existing status
     */
	@Override
	public Map<String, Collection> removeStatus(WorkflowObjectId processId, WorkflowObjectId statusId, String userID) throws ServiceRequestException{
		// Unlike addStatus, this always propagates, whatever the process state; failures are
		// rethrown with the response's message, not its debug info.
		Map<String, Collection> map = new HashMap<String, Collection>();
		List<InternalWorkflowEvent> eventCache = new ArrayList<InternalWorkflowEvent>();
        PMOSet set = new PMOSet();
        Set<Process> startTimers = new HashSet<Process>();
		Set<Process> stopTimers = new HashSet<Process>();

        objectRepository.lockRootProcessForUpdate(processId.getId());
        Process p = null;
        Status s = null;

        p = objectRepository.findProcess(processId);
        if(null == p) {throw new ServiceRequestException(420, COULD_NOT_FIND_PROCESS_WITH_ID_MSG + processId);}
        
        s = objectRepository.findStatus(statusId);
        if(null == s) {throw new ServiceRequestException(420, "Could not find status with id: " + statusId);}
        
        Map<String, Object> ccm = new HashMap<String, Object>();
        ccm.put(PROCESS,p);
        ccm.put(CHANGE_TYPE, ProcessChangeType.REMOVE_STATUS);
        ccm.put(STATUS, s);

        if(p.isDefinition()){
            throw new ServiceRequestException(400, "Cannot remove a current status from a definition.");
        }

        ServiceResponseObj res = changeAndPropagate(ccm, (Set) set, eventCache, startTimers, stopTimers, userID);
        if(res.hasFailed()){
            throw new ServiceRequestException(res.getCodeNumber(), res.getMessage());
        }
        	
		// now save these changes
        saveChanges((Set) set);
		
		// send back the cached events
        map.put("events", eventCache);
        map.put("startTimers", (Collection<Process>)startTimers);
        map.put("stopTimers", (Collection<Process>)stopTimers);
        return map;
    }

	@Override
	public Map<String, Collection> start(WorkflowObjectId id, String userID) throws ServiceRequestException{
		// Does not check the current state: for a process already in state 2, conditionTriggers
		// rejects every candidate, but applyChange still resets the start date and clears the
		// statuses.
		Map<String, Collection> map = new HashMap<String, Collection>();
		List<InternalWorkflowEvent> eventCache = new ArrayList<InternalWorkflowEvent>();
        PMOSet set = new PMOSet();
        Set<Process> startTimers = new HashSet<Process>();
		Set<Process> stopTimers = new HashSet<Process>();

        objectRepository.lockRootProcessForUpdate(id.getId());
        Process p = objectRepository.findProcess(id); 
        
        if(null == p) {
        	throw new ServiceRequestException(420, "Could not find status with id: " + id);
        }

		if(p.isDefinition()){
			throw new ServiceRequestException(400, "Process " + id + " cannot be started because it is a definition.  " + "You must first clone an instance of the Process.");
		}

		Map<String, Object> ccm = new HashMap<String, Object>();
		ccm.put(PROCESS,p);
    	ccm.put(CHANGE_TYPE, ProcessChangeType.CHANGE_STATE);
    	// State 2 makes applyChange stamp the start date, clear the statuses and possibly queue
    	// the process for timer start.
    	ccm.put(STATE, 2);

    	ServiceResponseObj res = changeAndPropagate(ccm, (Set) set, eventCache, startTimers, stopTimers, userID);
    	if(res.hasFailed()){
			throw new ServiceRequestException(res.getCodeNumber(), res.getMessage());
		}
		
		// now save these changes
    	saveChanges((Set) set);
		
		// send back the cached events
        map.put("events", eventCache);
        map.put("startTimers", (Collection<Process>)startTimers);
        map.put("stopTimers", (Collection<Process>)stopTimers);
        
        return map;
    }
	
    /**
     * Returns true only if the condition was false before the pending change and true after it.
     * For example, with a condition that process P has status S and a pending addition of S to P
     * where S is absent, the result is false before and true after, so it triggers. If S is
     * already present, the change is a no-op and the result is false.
     */
    private boolean conditionTriggers(ProcessConditionalChange potential, Map<String, Object> pending){
        int priorState = 0;
        Set<WorkflowObjectId> priorStatuses = null;
        Process process = (Process)pending.get(PROCESS);
        ProcessChangeType changeType = (ProcessChangeType) pending.get(CHANGE_TYPE);
    	Status status = (Status) pending.get(STATUS);
    	Integer state = (Integer) pending.get(STATE);
        
        if(evaluateCondition(potential.getCondition(), process)){
            return false;
        }
        if(changeType == ProcessChangeType.ADD_STATUS){
            if(process.getCurrentStatuses().contains(new WorkflowObjectId(status.getId()))){
                return false;
            }
            // The change is simulated on the live process object and undone below;
            // evaluateCondition sees it only for conditions whose process id matches this process,
            // since other processes are loaded from the DAO.
            process.addCurrentStatus(new WorkflowObjectId(status.getId()));
        }else if(changeType == ProcessChangeType.REMOVE_STATUS){
            if(! process.getCurrentStatuses().contains(new WorkflowObjectId(status.getId()))){
                return false;
            }
            process.removeCurrentStatus(new WorkflowObjectId(status.getId()));
        }else{
            priorState = process.getState();
            if(priorState == state.intValue()){
                return false;
            }
            process.setState(state);
            if(state.intValue() == 2){
                priorStatuses = process.getCurrentStatuses();
                // Entering state 2 clears the statuses during the simulation, as applyChange does;
                // they are set aside only if there are any, so they can be restored afterwards.
                if(null != priorStatuses && priorStatuses.size() > 0){
                    process.setCurrentStatuses(new HashSet<WorkflowObjectId>());
                }
            }
        }
        // everything is perturbed, evaluate post-condition, then adjust back
        boolean triggered = evaluateCondition(potential.getCondition(), process);

        if(changeType == ProcessChangeType.ADD_STATUS){
            // Taking the status away again is correct because the early return above proves it was
            // absent before the simulation; the removal case is the mirror of this.
            process.removeCurrentStatus(new WorkflowObjectId(status.getId()));
        }else if(changeType == ProcessChangeType.REMOVE_STATUS){
            process.addCurrentStatus(new WorkflowObjectId(status.getId()));
        }else{
            process.setState(priorState);
            if(null != priorStatuses){
                process.setCurrentStatuses(priorStatuses);
            }
        }
        return triggered;
    }
    
	@Override
	public Map<String, Collection> stop(WorkflowObjectId processId, String userID) throws ServiceRequestException{
		// Stops with stopOrAbort true, so the process itself gets state 3 with propagation, and
		// its started subprocesses get state 4.
		Map<String, Collection> map = new HashMap<String, Collection>();
		List<InternalWorkflowEvent> eventCache = new ArrayList<InternalWorkflowEvent>();
		PMOSet set = new PMOSet();
		Set<Process> startTimers = new HashSet<Process>();
		Set<Process> stopTimers = new HashSet<Process>();
		
        Process p = null;
        objectRepository.lockRootProcessForUpdate(processId.getId());
        p = objectRepository.findProcess(processId); 
        
        if(null == p) {throw new ServiceRequestException(420, "Could not find process with id: " + processId);}

        if(p.isDefinition()){
            throw new ServiceRequestException(400, "Process " + processId + " cannot be stopped because it is a definition.  ");
        }        


        ServiceResponseObj res = stop(p, true, (Set) set, eventCache, startTimers, stopTimers, userID);
        if(res.hasFailed()){
            // Code 440 is only logged at debug level; it is still thrown below like any other
            // failure.
            if (440 == res.getCodeNumber()) {
                logger.debug("received IN_USE response");
            }
            throw new ServiceRequestException(res.getCodeNumber(), res.getMessage());
        }
		
		// now save these changes
        saveChanges((Set) set);
		
		// send back the cached events
        map.put("events", eventCache);
        map.put("startTimers", (Collection<Process>)startTimers);
        map.put("stopTimers", (Collection<Process>)stopTimers);
        
        return map;
    }


    @Override
	public Map<String, Collection> schedule(WorkflowObjectId id, String userID, WorkflowObjectId scheduleStatusId) throws ServiceRequestException{
    	// The returned map is filled up front with the same collections the rest of the method
    	// adds to, so later addAll calls land in the result.
    	Map<String, Collection> map = new HashMap<String, Collection>();
		List<InternalWorkflowEvent> eventCache = new ArrayList<InternalWorkflowEvent>();
		Set<Process> startTimers = new HashSet<Process>();
		Set<Process> stopTimers = new HashSet<Process>();
		
		map.put("events", eventCache);
        map.put("startTimers", (Collection<Process>)startTimers);
        map.put("stopTimers", (Collection<Process>)stopTimers);

        // This method does not lock the root itself; the lock comes only inside addStatus, when a
        // schedule status id is given.
        Process p = objectRepository.findProcess(id);
        
        if(null == p) {
        	throw new ServiceRequestException(420,  "Could not find process with id: " + id);
        }

        if(p.isDefinition()){
            throw new ServiceRequestException(400, "Process " + id + " cannot be scheduled because it is a definition.  ");
        }
        
        // validate that 1.) there is a startScheduleProcess policy on this
        // process, and 2.) there is a timer on it whose event
        // triggers that policy.
        Policy policy = null;
        // Here the first policy with the schedule source code is used (break), unlike hasTimers
        // and startTimers, which keep the last match.
        Policy scheduleDatePolicy = null;
       	Iterator it = p.getPolicies().iterator();
       	while(it.hasNext()) {
			WorkflowObjectId woid = (WorkflowObjectId)it.next();
			policy = this.policyDAO.findById(woid.getId());
			if(policy.getSourceCode().equals("com.ralnoro.workflow.engine.policy.StartScheduledProcess")){
				scheduleDatePolicy = policy;
				break;
			}
       	}
       	if(null == scheduleDatePolicy){
        	throw new ServiceRequestException(400, "Process " + id + " cannot be scheduled because no start scheduled process policy defined for this process.  ");
       	}
        
       	TimerSpec timer = null;
       	Iterator timerIter = p.getAllTimers().iterator();
       	// The loop stops at the first timer whose event triggers the policy, because the timer
       	// stays non-null.
       	while(timerIter.hasNext() && null == timer) {
       		timer = (TimerSpec)timerIter.next();
       		boolean triggered = scheduleDatePolicy.isTriggeredBy(timer.getEvent());
       		if(!triggered){
       			timer = null;
       		}
       	}
       	if(null == timer){
       		throw new ServiceRequestException(400, "Process " + id + " cannot be scheduled because the start scheduled process policy is not trigged by a timer.  ");
       	}

       	// add to the set of processes needing timers added
       	startTimers.add(p);
       	if(logger.isDebugEnabled()) {logger.debug("captured scheduleDate timer.");}
       	
		if(null != scheduleStatusId){
			if(logger.isDebugEnabled()) {logger.debug("Adding 'Scheduled' status.");}
			// Adding the status runs the full addStatus path, including its lock, save and
			// propagation; its events and timer sets are merged into this method's result.
			Map<String, Collection> map1 = this.addStatus(id, scheduleStatusId, userID);
			
			// add all the contents of the second map to the first
			Collection<Process> startTimerColl1 = map1.get("startTimers");
			((Set<Process>)map.get("startTimers")).addAll(startTimerColl1);
			
			Collection<Process> stopTimerColl1 = map1.get("stopTimers");
			((Set<Process>)map.get("stopTimers")).addAll(stopTimerColl1);

			((List<InternalWorkflowEvent>)map.get("events")).addAll(map1.get("events"));
			
		}else{
			if(logger.isDebugEnabled()) {logger.debug("Unable to add the 'Scheduled' status; status not defined.");}
		}

        return map;
    }
    
    /**
     * Evaluates a condition tree recursively. Leaf conditions use the given process when the ids
     * match and a DAO load otherwise; NOT inverts its child, AND stops at the first false child,
     * and OR stops at the first true one. A null or empty AND or OR counts as false, and so does
     * any unknown condition type.
     */
    private boolean evaluateCondition(ProcessCondition potential, Process p){
    	Process conditionTargetProcess;

        ProcessCondition.ProcessConditionType conditionType = potential.getType();

        if(conditionType == ProcessCondition.ProcessConditionType.HAS_STATUS){
            ProcessHasStatusCondition phsc = (ProcessHasStatusCondition)potential;
            
            if(p.getId().equals(phsc.getProcessId().toString())){
				conditionTargetProcess = p;
			}else{
				conditionTargetProcess = processDAO.findById(phsc.getProcessId().getId()); 
			}
            
            if(conditionTargetProcess.getCurrentStatuses().contains(phsc.getStatusId())){
                return true;
            }
        }else if(conditionType == ProcessCondition.ProcessConditionType.STATE_EQUALS){
            ProcessStateEqualsCondition psec = (ProcessStateEqualsCondition)potential;
            if(p.getId().equals(psec.getProcessId().toString())){
				conditionTargetProcess = p;
			}else{
				conditionTargetProcess = processDAO.findById(psec.getProcessId().getId()); 
			}

            int conditionTargetState = psec.getState();
          
            if(conditionTargetProcess.getState() == conditionTargetState){
                return true;
            }
        }else if(conditionType == ProcessCondition.ProcessConditionType.NOT){
            ProcessConditionInversion pci = (ProcessConditionInversion)potential;
            ProcessCondition c = pci.getProcessCondition();
            return ! evaluateCondition(c, p);
        }else if(conditionType == ProcessCondition.ProcessConditionType.AND){
            ProcessConditionConjunction pcc = (ProcessConditionConjunction)potential;

            Set conditions = pcc.getConditions();
            if(! (null == conditions || 0==conditions.size())){
                Iterator conditionIter = conditions.iterator();
                while(conditionIter.hasNext()){
                    ProcessCondition child = (ProcessCondition)conditionIter.next();
                    if(! evaluateCondition(child, p)){
                        return false;
                    }
                }
                return true;
            }else{
                return false;
            }
        }else if(conditionType == ProcessCondition.ProcessConditionType.OR){
            ProcessConditionDisjunction pcd = (ProcessConditionDisjunction)potential;

            Set conditions = pcd.getConditions();
            if(! (null == conditions || 0==conditions.size())){
                Iterator conditionIter = conditions.iterator();
                while(conditionIter.hasNext()){
                    ProcessCondition child = (ProcessCondition)conditionIter.next();
                    if(evaluateCondition(child, p)){
                        return true;
                    }
                }
                return false;
            }else{
                return false;
            }
        }
        return false;
    }

    @Override
    @SuppressWarnings("unchecked")
	public void updateProcess(Process process){
    	
    	// A real id of 0 means this object does not carry its database id yet; it is copied from
    	// the stored process with the same id before saving, and 420 is thrown if there is none.
    	if(0L == process.getRealId()) {
			
    		Process p = processDAO.findById(process.getId());
			if(null == p){
				throw new ServiceRequestException(420, COULD_NOT_FIND_PROCESS_WITH_ID_MSG + process.getId());
			}		
    		
			process.setRealId(p.getRealId());
		}
    	
    	processDAO.save(process);
    }

	/**
	 * Starts the timers of every process in startTimers and stops those of every process in
	 * stopTimers, in that order. It returns only the processes whose timer ids actually changed,
	 * for saveTimerChanges. A process in both sets has its newly started timers removed again by
	 * the second loop.
	 */
	@Override
	public Set<Process> processTimers(Set<Process> startTimers, Set<Process> stopTimers, boolean areWeScheduling) throws ServiceRequestException{
		Set<Process> changedObjects = new HashSet<Process>();
		
		Iterator<Process> it = startTimers.iterator();
		while(it.hasNext()){
			Process p = it.next();
			boolean bChanged = startTimers(p, areWeScheduling);
			if(bChanged){
				changedObjects.add(p);
			}
		}
		
		it = stopTimers.iterator();
		while(it.hasNext()){
			Process p = it.next();
			boolean bChanged = stopTimers(p);
			if(bChanged){
				changedObjects.add(p);
			}
		}
		
		return changedObjects;
	}
	
	 /**
	  * Takes the root lock once, using the id of the first process in iteration order, then saves
	  * all the processes through saveTimers; an empty set locks and saves nothing.
	  */
	 @Override
	 public void saveTimerChanges(Set<Process> objects){
		PMOSet set = new PMOSet();
		Process p;
		Iterator<Process> it = objects.iterator();
		boolean bLocked = false;
		while(it.hasNext()){
			p = it.next();
			if(!bLocked){
				objectRepository.lockRootProcessForUpdate(p.getId());
				bLocked = true;
			}
			((Set) set).add(p);
		}
		this.saveTimers((Set) set);
	}

	/**
	 * Queues p if any of its timers is running. Only a root process looks at its subprocesses, so
	 * a call on a root checks the root and its direct subprocesses, and a call on a subprocess
	 * checks only that process. Subprocesses are loaded from the DAO, so changes not yet saved are
	 * not seen here.
	 */
	private void stopAllTimers(Process p, Set stopTimers) throws ServiceRequestException {
		Process process;
		if (hasStartedTimers(p)) {
			stopTimers.add(p);
        }

        // go recursive only if this is a root process
        if (p.isRootProcess()) {
            Set<WorkflowObjectId> subprocessWoids = p.getSubprocesses();
            for(WorkflowObjectId subprocessWoid : subprocessWoids){
                process = processDAO.findById(subprocessWoid.getId());
                stopAllTimers(process, stopTimers);
            }
        }
	}

}
