/*
 * Policy action that copies the value of the data object named by Source Operand into the one
 * named by Destination Operand, then fires an operand-updated event so that dependent policies
 * run. It resolves both label paths to IDs, locks the root task, and loads both operands through
 * the DAOs. It then checks that their data types match, copies the Date, Number or text value, and
 * saves the target. Finally it hands the event to the policy trigger.
 */
package com.ralnoro.workflow.engine.policy;

import com.ralnoro.workflow.engine.InternalWorkflowEvent;
import com.ralnoro.workflow.engine.InternalWorkflowEventUtils;
import com.ralnoro.workflow.engine.LabelPath;
import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.mediation.Operand;
import com.ralnoro.workflow.engine.mediation.Process;
import com.ralnoro.workflow.util.spring.WorkflowServiceUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * CopyOperand copies the value in one data object to another data object.
 */
public class CopyOperand extends AbstractPolicyActionImpl implements PolicyAction
{
    /**
     * Constructor
     */
    public CopyOperand()
    {
        // No code
    }

    /** {@inheritDoc} */
    @Override
    public void doRun() throws Exception
    {
        LabelPath source = navigator.getParameterAsLabelPath("Source Operand");
        LabelPath destination = navigator.getParameterAsLabelPath("Destination Operand");
        
        // This is the process that owns the current policy. Its root process ID later anchors the
        // destination label path in the event.
        String taskId = navigator.getCurrentPolicy().getProcess().getId();
        Process task = this.processDAO.findById(taskId);

        String sourceWoid = objectRepository.labelPathToId(source, null, false);
        String destinationWoid = objectRepository.labelPathToId(destination, null, false);

        // lock the root task before reading and updating the operands
        processDAO.lockRootTaskForUpdate(taskId);
        final Operand sourceOperand = operandDAO.findById(sourceWoid);
        final Operand targetOperand = operandDAO.findById(destinationWoid);

        final String operandType = targetOperand.getDataType();
        final Process destinationProcess = processDAO.findById(targetOperand.getProcess().getId());

        // The data types must match exactly. For example, a Number source and a Text target are
        // rejected before anything is changed or saved.
        if (!sourceOperand.getDataType().equals(operandType))
        {
            final StringBuilder buf = new StringBuilder(50);
            buf.append("Cannot copy data object, '");
            buf.append(source.getPath());
            buf.append("', to data object, '");
            buf.append(null != destination ? destination.getPath() : "");
            buf.append("', from within policy defined on process, '");
            buf.append(null == destinationProcess ? "" : destinationProcess.getLabel());
            buf.append("'; source and destination data objects have different data types.");
            throw new PolicyExecutionException(buf.toString());
        }

        // oldValue and newValue are passed into the event, so the old value is captured before the
        // target is overwritten.
        Object oldValue;
        Object newValue;
        if ("Date".equals(operandType))
        {
            oldValue = targetOperand.getDate();
            newValue = sourceOperand.getDate();
            targetOperand.setDate((Date) newValue);
        }
        else if ("Number".equals(operandType))
        {
            oldValue = targetOperand.getNumber();
            newValue = sourceOperand.getNumber();
            targetOperand.setNumber((Number) newValue);
        }
        else
        {
            oldValue = targetOperand.getText();
            newValue = sourceOperand.getText();
            // Any data type other than Date or Number is handled as text.
            targetOperand.setText(sourceOperand.getText());
        }

        // save the target operand
        operandDAO.save(targetOperand);

        final Process rootProcess = processDAO.findById(task.getRootProcessId());
        // The event path combines the root process ID with the destination path string exactly as
        // given in the parameter.
        final LabelPath destinationOperandLabelPath = new LabelPath(4, new WorkflowObjectId(rootProcess.getId()), destination.getPath());
        final InternalWorkflowEvent event = InternalWorkflowEventUtils.newOperandUpdatedEvent(destinationProcess.getId(), destinationWoid,
                destinationOperandLabelPath, targetOperand.getLabel(), operandType, oldValue, newValue, WorkflowServiceUtil
                        .getAuthenticationService().getUserId());

        final List<InternalWorkflowEvent> events = new ArrayList<InternalWorkflowEvent>();
        events.add(event);

        // The one-event list lets policies that watch the destination data object react to this
        // copy.
        policyTrigger.triggerPolicies(events);
    }
}
