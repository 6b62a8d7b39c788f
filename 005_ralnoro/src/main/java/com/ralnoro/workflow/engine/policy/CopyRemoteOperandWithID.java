package com.ralnoro.workflow.engine.policy;

import com.ralnoro.workflow.engine.LabelPath;
import com.ralnoro.workflow.engine.WorkflowObjectId;

/**
 * <p>
 * This policy copies the value of a specified data object from a referenced
 * process (specified by its ID) to a specified data object in the policy's
 * process.
 * </p>
 *
 */
public class CopyRemoteOperandWithID extends CopyOperandCommon {

    /**
     * <p>
     * Determine the label path of the referenced ID
     * </p>
     *
     * @return The label path of the referenced ID
     */
    @Override
    LabelPath getProcessID(String name) {
        // The name argument is ignored; the referenced process ID always comes from the "Source
        // Process ID" parameter.
        return navigator.getParameterAsLabelPath(
                "Source Process ID");
    }

    /**
     * <p>
     * Determine the label path of the source operand
     * </p>
     *
     * @param targetProcessID The WorkflowObjectId of the referenced ProcessID
     * @return The label path of the source operand
     */
    @Override
    LabelPath getSource(WorkflowObjectId targetProcessID) {

        // The source path is built from the target process ID plus the label stored in "Source
        // Operand Label", so it addresses an operand in the referenced process, not in this
        // policy's process.
        LabelPath path = new LabelPath(4,
                targetProcessID,
                policy.getScriptParameter("Source Operand Label"));
        return path;
    }

    /**
     * <p>
     * Determine the label path of the destination operand
     * </p>
     *
     * @param targetProcessID The WorkflowObjectId of the referenced ProcessID
     * @return The label path of the destination operand
     */
    @Override
    LabelPath getDestination(WorkflowObjectId targetProcessID) {
        // The destination ignores targetProcessID and resolves from this policy's own navigator,
        // so the copy always lands in the local process.
        LabelPath path = navigator.getParameterAsLabelPath(
                "Destination Operand");
        return path;
    }


}
