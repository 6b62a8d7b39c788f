/*
 * Policy action that reads the Process and Status parameters as label paths from the navigator and
 * asks the engine service to add that status to that process. Any failure is rethrown as
 * PolicyExecutionException, with a message saying which parameter was not given.
 */
package com.ralnoro.workflow.engine.policy;

import com.ralnoro.workflow.engine.LabelPath;
import com.ralnoro.workflow.engine.mediation.Process;
import com.ralnoro.workflow.util.spring.WorkflowServiceUtil;

import org.apache.commons.lang.StringUtils;

/**
 * AddStatusToProcess adds a status to the specified process.
 */
public class AddStatusToProcess extends AbstractPolicyActionImpl implements PolicyAction
{
    private static final String UNABLE_TO_ADD_A_STATUS = "Unable to add a status from within policy defined on process, '";

    /** {@inheritDoc} */
    public void doRun()
    {
        // Get the process and status from the policy script parameters
        if (null == navigator) { throw new PolicyExecutionException(MISSING_NAVIGATOR_MSG); }

        final LabelPath process = navigator.getParameterAsLabelPath("Process");
        final LabelPath status = navigator.getParameterAsLabelPath("Status");

        try
        {
            WorkflowServiceUtil.getEngineService().addStatusToProcess(process, status);
        }
        catch (Exception err)
        {
            String message = null;
            // trimToNull turns a blank path into null, so a parameter holding only spaces counts
            // as not specified.
            String processPath = null == process ? null : StringUtils.trimToNull(process.getPath());
            Process currentProcess = navigator.getCurrentProcess();
            if (null == processPath)
            {
                message = UNABLE_TO_ADD_A_STATUS + (null == currentProcess ? "" : currentProcess.getLabel())
                        + "'; the process to add the status to is not specified.";
            }
            String statusPath = null == status ? null : StringUtils.trimToNull(status.getPath());
            // If both paths are missing, this check runs last, so the status message is the one
            // used. If both are present, the message stays null and only the cause explains the
            // failure.
            if (null == statusPath)
            {
                message = UNABLE_TO_ADD_A_STATUS + (null == currentProcess ? "" : currentProcess.getLabel())
                        + "'; the status to add is not specified.";
            }

            throw new PolicyExecutionException(message, err);
        }
    }
}
