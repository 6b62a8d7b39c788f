package com.ralnoro.workflow.engine.policy;

import com.ralnoro.workflow.engine.LabelPath;
import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.mediation.Operand;
import com.ralnoro.workflow.engine.mediation.Process;
import com.ralnoro.workflow.engine.services.policy.Navigator;
import com.ralnoro.workflow.engine.services.policy.NavigatorException;
import com.ralnoro.workflow.util.spring.WorkflowServiceUtil;

import org.apache.commons.lang.StringUtils;

/**
 * CopyOperandCommon copies the value in one data object to another data object.
 */
public abstract class CopyOperandCommon extends AbstractPolicyActionImpl implements PolicyAction
{
    /**
     * Builds the error message for a destination data object that could not be found.
     * 
     * @param navigator
     *            The navigator of the running policy
     * @param destination
     *            The destination data object {@link LabelPath}
     * @return the error message
     */
    public static String formatDesinationExceptionMessage(Navigator navigator, LabelPath destination)
    {
        // Builds the same message format used for the other lookup failures below. A null
        // destination or current process is shown as an empty string.
        final Process currentProcess = navigator.getCurrentProcess();
        final StringBuilder buf = new StringBuilder(50);
        buf.append("Could not find destination data object, '");
        buf.append(null != destination ? destination.getPath() : "");
        buf.append("', from within policy defined on process, '");
        buf.append(null == currentProcess ? "" : currentProcess.getLabel());
        buf.append("'.");
        return buf.toString();
    }

    /**
     * Constructor
     */
    public CopyOperandCommon()
    {
        // No code
    }

    /** {@inheritDoc} */
    @Override
    public void doRun()
    {
        if (null == navigator) { throw new PolicyExecutionException(MISSING_NAVIGATOR_MSG); }
        try
        {
            // The argument is not used by CopyLocalOperandWithID. Other subclasses may use it
            // differently.
            LabelPath process = getProcessID("");
            Operand processOperand = null;
            try
            {
                processOperand = navigator.getOperand(process);
            }
            catch (NavigatorException e)
            {
                final Process currentProcess = navigator.getCurrentProcess();
                final StringBuilder buf = new StringBuilder(50);
                buf.append("Could not get data object, '");
                buf.append(null != process ? process.getPath() : "");
                buf.append("', from within policy defined on process, '");
                buf.append(null == currentProcess ? "" : currentProcess.getLabel());
                buf.append("'.");
                throw new PolicyExecutionException(buf.toString(), e);
            }

            // The text of this data object is taken as the ID of the process that getSource and
            // getDestination resolve against.
            String pidString = StringUtils.trimToNull(processOperand.getText());
            // Whitespace-only text counts as empty and stops the copy before any lookup is made.
            if (null == pidString)
            {
                final Process currentProcess = navigator.getCurrentProcess();
                final StringBuilder buf = new StringBuilder(50);
                buf.append("Empty value in data object holding process from within policy defined on process, '");
                buf.append(null == currentProcess ? "" : currentProcess.getLabel());
                buf.append("'.");
                throw new PolicyExecutionException(buf.toString());
            }

            // pid is passed to both getSource and getDestination, so both can be resolved within
            // the same process.
            WorkflowObjectId pid = new WorkflowObjectId(pidString);

            LabelPath source = getSource(pid);

            // Try to find the source data object
            Operand sourceOperand = (Operand) WorkflowServiceUtil.getEngineService().get(source);

            // If there was no such object then complain
            if (null == sourceOperand)
            {
                final Process currentProcess = navigator.getCurrentProcess();
                final StringBuilder buf = new StringBuilder(50);
                buf.append("Could not find source data object, '");
                buf.append(source.getPath());
                buf.append("', from within policy defined on process, '");
                buf.append(null == currentProcess ? "" : currentProcess.getLabel());
                buf.append("'.");
                throw new PolicyExecutionException(buf.toString());
            }

            LabelPath destination = getDestination(pid);
            
            // try to find the destination data object
            Operand destOperand = null;
            try
            {
                // The destination is resolved through the navigator, which signals a missing
                // object with NavigatorException instead of returning null.
                destOperand = navigator.getOperand(destination);
            }
            catch (NavigatorException e)
            {
                final String message = formatDesinationExceptionMessage(navigator, destination);
                throw new PolicyExecutionException(message, e);
            }
            
            CopyOperandUtil.doCopy(navigator, sourceOperand, source, destOperand, destination);

        }
        catch (PolicyExecutionException e)
        {
            // Rethrown unchanged so the specific messages above are not replaced by the generic
            // one below.
            throw e;
        }
        catch (Exception err)
        {
            // Any other failure, such as an invalid ID format or a failure inside doCopy, gets
            // this generic message with the cause attached.
            final Process currentProcess = navigator.getCurrentProcess();
            final StringBuilder buf = new StringBuilder(50);
            buf.append("Could not copy data object value from within policy defined on process, '");
            buf.append(null == currentProcess ? "" : currentProcess.getLabel());
            buf.append("'.");
            final String message = buf.toString();
            throw new PolicyExecutionException(message, err);
        }
    }

    /**
     * Gets the data object holding the process ID
     * 
     * @param processId
     *            Process id
     * @return data object holding the process ID
     */
    abstract LabelPath getProcessID(String processId);

    /**
     * Gets the source operand
     * 
     * @param processId
     *            The process ID read from the data object
     * @return source operand
     */
    abstract LabelPath getSource(WorkflowObjectId processId);

    /**
     * Gets the destination operand
     * 
     * @param processId
     *            The process ID read from the data object
     * @return destination
     */
    abstract LabelPath getDestination(WorkflowObjectId processId);
}
