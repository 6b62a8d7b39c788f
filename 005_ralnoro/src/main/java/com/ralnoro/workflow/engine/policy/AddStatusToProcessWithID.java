/*
 * Policy action that reads a process ID from the text of the data object named by the Process ID
 * parameter. It builds label paths for that process and for the status named by the Status Label
 * script parameter, then asks the engine service to add the status. A data object that cannot be
 * found, or an empty ID, raises a PolicyExecutionException with its own message. Other failures
 * are wrapped with the status path and the data object in the message.
 */
package com.ralnoro.workflow.engine.policy;

import com.ralnoro.workflow.engine.LabelPath;
import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.mediation.Operand;
import com.ralnoro.workflow.engine.mediation.Process;
import com.ralnoro.workflow.engine.services.policy.NavigatorException;
import com.ralnoro.workflow.util.spring.WorkflowServiceUtil;

import org.apache.commons.lang.StringUtils;

/**
 * AddStatusToProcessWithID adds a status to the process whose ID is held in a data object.
 */
public class AddStatusToProcessWithID extends AbstractPolicyActionImpl implements PolicyAction
{
    /**
     * Constructor
     */
    public AddStatusToProcessWithID()
    {
        // No code
    }

    /** {@inheritDoc} */
    public void doRun()
    {
        if (null == navigator) { throw new PolicyExecutionException(MISSING_NAVIGATOR_MSG); }
        boolean isDebugEnabled = logger.isDebugEnabled();
        LabelPath status = null;
        LabelPath processDataObject = null;
        WorkflowObjectId pid = null;
        final Process currentProcess = navigator.getCurrentProcess();
        try
        {
            processDataObject = navigator.getParameterAsLabelPath("Process ID");
            if (isDebugEnabled)
            {
                logger.debug("Process ID param = " + processDataObject);
            }
            Operand sourceOperand;
            try
            {
                // A NavigatorException means the data object path could not be resolved. It is
                // logged and rethrown here with a specific message, before the outer catch could
                // replace it.
                sourceOperand = navigator.getOperand(processDataObject);
            }
            catch (NavigatorException e)
            {
                final String errorMessage = "Unable to add status within policy defined on process, '"
                        + (null == currentProcess ? "" : currentProcess.getLabel()) + "'; could not find data object, '"
                        + processDataObject + "' that should contain ID of status to add.";
                logger.error(errorMessage, e);
                throw new PolicyExecutionException(errorMessage, e);
            }
            // Blank text counts as empty; for example, a value of three spaces becomes null and is
            // rejected below.
            String pidString = StringUtils.trimToNull(sourceOperand.getText());
            // If the data object was empty, then complain
            if (null == pidString)
            {
                final String errorMessage = "Unable to add status within policy defined on process, '"
                        + (null == currentProcess ? "" : currentProcess.getLabel()) + "'; data object, '" + processDataObject
                        + "', contains an empty value.";
                throw new PolicyExecutionException(errorMessage);
            }
            else
            {
                if (isDebugEnabled)
                {
                    logger.debug("ProcessID = " + pidString);
                }
                pid = new WorkflowObjectId(pidString);
                // Both label paths are built from the same pid. The process path uses "." and the
                // status path uses the Status Label value.
                LabelPath process = new LabelPath(3, pid, ".");
                status = new LabelPath(5, pid, policy.getScriptParameter("Status Label"));
                if (isDebugEnabled)
                {
                    logger.debug("statusPath parm = " + status);
                }
                WorkflowServiceUtil.getEngineService().addStatusToProcess(process, status);
            }
        }
        catch (PolicyExecutionException e)
        {
            // The exception is rethrown unchanged, so the specific messages built above are not
            // wrapped by the generic catch below.
            throw e;
        }
        catch (Exception err)
        {
            // status is still null if the failure came before it was built, and the message then
            // shows an empty path.
            String path = null == status ? null : status.getPath();
            final String message = "Unable to add status, '" + (null == path ? "" : path) + "', within policy defined on process, '"
                    + (null == currentProcess ? "" : currentProcess.getLabel()) + ", using data object "
                    + (null == processDataObject ? "" : processDataObject);
            throw new PolicyExecutionException(message, err);
        }
        // This is reached only on success, and it reads Status Label from the policy again for the
        // log line.
        if (isDebugEnabled)
        {
            logger.debug("Added status " + policy.getScriptParameter("Status Label") + " to process " + pid);
        }

    }
}
