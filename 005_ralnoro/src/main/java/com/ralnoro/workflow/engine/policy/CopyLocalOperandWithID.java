package com.ralnoro.workflow.engine.policy;

import com.ralnoro.workflow.engine.LabelPath;
import com.ralnoro.workflow.engine.WorkflowObjectId;

/**
 * CopyLocalOperandWithID copies the value in one data object to a data object of the process whose ID is held in a data object.
 */
public class CopyLocalOperandWithID extends CopyOperandCommon
{
    /**
     * Constructor
     */
    public CopyLocalOperandWithID()
    {
        // No code
    }

    /** {@inheritDoc} */
    @Override
    LabelPath getProcessID(String processId)
    {
        // The argument is ignored. The data object holding the ID comes from the "Destination
        // Process ID" parameter.
        return navigator.getParameterAsLabelPath("Destination Process ID");
    }

    /** {@inheritDoc} */
    @Override
    LabelPath getSource(WorkflowObjectId pid)
    {
        // The source is taken from the parameter as given. pid is not used.
        return navigator.getParameterAsLabelPath("Source Operand");
    }

    /** {@inheritDoc} */
    @Override
    LabelPath getDestination(WorkflowObjectId pid)
    {
        // LabelPath type 4 names a data object by label under the process whose ID was read.
        return new LabelPath(4, pid, policy.getScriptParameter("Destination Operand Label"));
    }
}
