/*
 * Starts and stops processes that are listed in the policy's parameters, and can add statuses to a
 * process before stopping it. doRun loads PolicyParameters from the policy and first starts each
 * resolvable StartProcess entry. For each StopProcess entry it then gathers that entry's Status
 * paths. With no statuses the process is stopped at once. Otherwise each status is added, the
 * process is re-read, and it is stopped if it has no parent. Engine failures are logged rather
 * than thrown, so one bad entry does not halt the others.
 */
package com.ralnoro.workflow.engine.policy;

import com.ralnoro.workflow.engine.LabelPath;
import com.ralnoro.workflow.engine.client.WorkflowEngineServiceInterface;
import com.ralnoro.workflow.engine.client.WorkflowException;
import com.ralnoro.workflow.engine.mediation.Process;
import com.ralnoro.workflow.util.spring.WorkflowServiceUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * @see PolicyAction
 */

public class TimerToolPolicy extends AbstractPolicyActionImpl implements
		PolicyAction {
	private static final Logger logger = Logger
			.getLogger(TimerToolPolicy.class);
    public void doRun() {
    	
    	Process processToStop = null;
    	LabelPath labelPathProcess = null;
    	LabelPath labelPathStatus = null;
    	
    	if (null == navigator) { // Validate execution properties
			throw new PolicyExecutionException("NavigatorProxy was null");
		}
    	// Parameters are reloaded from the policy on every run, so edits to the policy take effect
    	// the next time it fires.
    	PolicyParameters parameters = new PolicyParameters();
    	parameters.loadParameters(policy);
    	
    	String processId = policy.getProcess().getId();
    	
    	// Indices run from 0 up to this count, so entries are read as StartProcess0, StartProcess1
    	// and so on; a count of 2 reads StartProcess0 and StartProcess1.
    	int startProcessCount = parameters.countKeysStartsWith("StartProcess");
    	Process currentProcess = navigator.getCurrentProcess();
    	WorkflowEngineServiceInterface engineService = WorkflowServiceUtil.getEngineService();
    	for (int idx = 0; idx < startProcessCount; idx++) {
    		labelPathProcess = parameters.constructLabelPathFromParameter("StartProcess" + idx,
    				processId, 3);
    		// Skip a process that cannot be resolved; log start failures and continue...
    		if (null != labelPathProcess) {
    			try {
    				// An entry that does not resolve to a path is skipped silently; only a
    				// WorkflowException from the engine is logged.
    				engineService.startProcess(labelPathProcess);
    			} catch (WorkflowException e1) {
    				String errorMsg = "TimerToolPolicy[" + policy.getId()
    						+ "] defined on process, '"
    						+ (null == currentProcess ? "" : currentProcess.getLabel())
    						+ "', was not able to start this process: " + labelPathProcess.getPath();
    				logger.error(errorMsg);
    			}    		
    		} 
         }
    	int stopProcessCount = parameters.countKeysStartsWith("StopProcess");
    	for (int idx = 0; idx < stopProcessCount; idx++) {
    		labelPathProcess = parameters.constructLabelPathFromParameter("StopProcess" + idx,
    				processId, 3);
    		// If the process to stop does not exist, then just log the error and continue...
    		if (null == labelPathProcess) {
    			// There is no path to print here, so the raw parameter value is logged instead.
    			String errorMsg = "TimerToolPolicy defined on process, '"
						+ (null == currentProcess ? "" : currentProcess.getLabel())
						+ "', was not able to stop this process: " + parameters.getParameter("StopProcess" + idx);
				logger.error(errorMsg);
    		} else {
    			Set<LabelPath> setStatuses = new HashSet<LabelPath>();
    			int subCount = 0;
    			// Collects Status<idx>.0, Status<idx>.1 and so on until the first one that does
    			// not resolve. For idx 0, if Status0.0 and Status0.1 resolve but Status0.2 does
    			// not, two statuses are gathered, and any later keys are ignored. The HashSet
    			// drops equal paths and gives no fixed iteration order.
    			do {
    				labelPathStatus = parameters.constructLabelPathFromParameter("Status" + idx + "." + subCount++,
    					processId, 5);
	    			if (null != labelPathStatus) {
	    				setStatuses.add(labelPathStatus);
	    			}
    			} while (null != labelPathStatus);
    			
	    		// If the process to stop was assigned, then add statuses then stop
    			if (null != labelPathProcess) {
    	    		// With no statuses, the process is stopped directly whether or not it has a
    	    		// parent.
    	    		if (setStatuses.isEmpty()) {
    	    			try {
							engineService.stopProcess(labelPathProcess);
						} catch (WorkflowException e1) {
        					String errorMsg = "TimerToolPolicy[" + policy.getId()
        							+ "] defined on process, '"
        							+ (null == currentProcess ? "" : currentProcess.getLabel())
        							+ "', was not able to stop this process: " + labelPathProcess.getPath();
        					logger.error(errorMsg);
						}
    	    		} else {
	    				for (Iterator<LabelPath> iter = setStatuses.iterator(); iter.hasNext();) {
	    					labelPathStatus = iter.next();
	    					// If there is a problem adding the status, then log the error and continue...
	    					try {
								// The stop happens inside the per-status loop, so a process
								// without a parent may get stopProcess once for each status. A
								// failure on one status is logged, and the loop moves on to the
								// next one.
								engineService.addStatusToProcess(labelPathProcess, labelPathStatus);
								processToStop = (Process) engineService.get(labelPathProcess);
								
								// If there is not a parent process, then just stop it...
								if (null == processToStop.getParent()) {
	    							engineService.stopProcess(labelPathProcess);
								}
							} catch (WorkflowException e1) {
								String errorMsg = "TimerToolPolicy[" + policy.getId()
        							+ "] defined on process, '"
        							+ (null == currentProcess ? "" : currentProcess.getLabel())
        							+ "', was not able to stop this process and add status on it: " + labelPathProcess.getPath();
        						logger.error(errorMsg);
							}
	    				}
    	    		}
    			}
    		}
    		
    		labelPathStatus = null;
    		labelPathProcess = null;
    	}
    }

}
