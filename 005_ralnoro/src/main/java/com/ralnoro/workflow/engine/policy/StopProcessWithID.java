/*
 * Stops the workflow process whose ID is read from a data object, where the path to that object
 * comes from the policy parameter "ID of Process to Stop". doRun resolves the parameter to a label
 * path through the navigator and reads that operand's trimmed text. It wraps the text in a
 * WorkflowObjectId and passes it to the engine service's stopProcess. Every failure reaches the
 * caller as a PolicyExecutionException that names the current process label and, where known, the
 * data path.
 */
package com.ralnoro.workflow.engine.policy;

import com.ralnoro.workflow.engine.LabelPath;
import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.mediation.Operand;
import com.ralnoro.workflow.engine.services.policy.NavigatorException;
import com.ralnoro.workflow.util.spring.WorkflowServiceUtil;

import org.apache.commons.lang.StringUtils;

/**
 * This class provides the implementation for the stop process policy.
 */
public class StopProcessWithID extends AbstractPolicyActionImpl implements
        PolicyAction {

    /**
     * Prefix of the error messages raised when the process cannot be stopped.
     */
    private static final String UNABLE_TO_STOP_PROCESS_WITHIN_POLICY_DEFINED_ON_PROCESS_MSG = "Unable to stop process within policy defined on process, \'";

    /*
     * (non-Javadoc)
     *
     * @see com.ralnoro.workflow.engine.policy.AbstractPolicyActionImpl#doRun()
     */
    @Override
    public void doRun() {
        // Validate execution properties
        if (null == navigator) {
            throw new PolicyExecutionException("NavigatorProxy was null");
        }
        // These are declared outside the try so that the catch-all handler can include whichever
        // of them was resolved before the failure.
        LabelPath operandPath = null;
        String idString = null;
        // The current process is only used for its label in error messages; a null process gives
        // an empty label.
        final com.ralnoro.workflow.engine.mediation.Process currentProcess = navigator.getCurrentProcess();
        try {
            // Get parameter
            operandPath = navigator
                    .getParameterAsLabelPath("ID of Process to Stop");

            // Access value at path
            Operand operand = null;
            try {
                // A NavigatorException here gets its own message naming the data path that could
                // not be found, rather than the generic one below.
                operand = navigator.getOperand(operandPath);
            } catch (final NavigatorException e) {
                final String message = UNABLE_TO_STOP_PROCESS_WITHIN_POLICY_DEFINED_ON_PROCESS_MSG
                        + (null == currentProcess ? "" : currentProcess
                                .getLabel())
                        + "\'; could not find data object, \'"
                        + operandPath
                        + "\', that should contain ID of process to stop.";
                throw new PolicyExecutionException(message, e);
            }

            // Get ID
            idString = (null == operand ? null : StringUtils.trimToNull(operand
                    .getText()));
            // trimToNull maps a missing operand, null text or whitespace-only text such as "   "
            // to null, so all three are reported as an empty value.
            if (null == idString) {
                final String message = UNABLE_TO_STOP_PROCESS_WITHIN_POLICY_DEFINED_ON_PROCESS_MSG
                        + (null == currentProcess ? "" : currentProcess
                                .getLabel())
                        + "\'; data object, \'" + operandPath
                        + "\', contains an empty value";
                throw new PolicyExecutionException(message);
            }

            // Stop process:
            WorkflowServiceUtil.getEngineService().stopProcess(
                    new WorkflowObjectId(idString));
        } catch (final PolicyExecutionException e) {
            // Re-throw...
            throw e;
        } catch (final Exception err) {
            // Other failures, such as those from getParameterAsLabelPath or stopProcess, are
            // wrapped here. PolicyExecutionException is caught first, so the messages built above
            // reach the caller unchanged.
            final String message = "Unable to stop process with id, \'"
                    + (null == idString ? "" : idString)
                    + "\', within policy defined on process, \'"
                    + (null == currentProcess ? "" : currentProcess.getLabel())
                    + "\', using data object, \'"
                    + (null == operandPath ? "" : operandPath + "\'");
            throw new PolicyExecutionException(message, err);
        }
    }
}
