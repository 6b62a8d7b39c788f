package com.ralnoro.workflow.engine.policy;

import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.mediation.Process;
import com.ralnoro.workflow.util.spring.WorkflowServiceUtil;

import org.apache.commons.lang.StringUtils;

/**
 * The Start Scheduled Process policy action starts a process.
 * An exception will be thrown with an
 * appropriate error message if the process cannot be started. 
 * 
 */
public class StartScheduledProcess extends AbstractPolicyActionImpl
    implements PolicyAction {

    /**
     * The method for the Start Process action specific to events from the
     * Scheduler. Gathers the process id from attributes of the triggering event.
     * 
     */
    @Override
    public void doRun() {
        if (null == navigator) {
            throw new PolicyExecutionException("NavigatorProxy was null");
        }
        // ProcessID comes from the triggering event's attributes. If it is missing, the failure is
        // reported through the catch below.
        String processId = (String) triggeringEvent.getEventAttributes().get("ProcessID");
        try {
            WorkflowServiceUtil.getEngineService().startProcess(new WorkflowObjectId(processId));
        } 
        catch (Exception err) {
            String msg = null;
            // The id is trimmed only for the message; a blank id takes the "not specified" branch.
            processId = StringUtils.trimToNull(processId);
            Process currentProcess = navigator.getCurrentProcess();
            if (null == processId) {
                msg = "Unable to start process within policy defined on process, '" +
                        ((null == currentProcess) ? StringUtils.EMPTY : currentProcess.getLabel())
                        + "'; " +
                        "processId is not specified.";
            } 
            else {
                msg = "Unable to start process with processId, '" + processId + "', " +
                		"within policy defined on process, '" +
                        ((null == currentProcess) ? StringUtils.EMPTY : currentProcess.getLabel()) + "'";
            }
            throw new PolicyExecutionException(msg, err);
        }
    }
}
