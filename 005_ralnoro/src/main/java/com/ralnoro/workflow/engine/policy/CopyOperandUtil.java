package com.ralnoro.workflow.engine.policy;

import com.ralnoro.workflow.engine.LabelPath;
import com.ralnoro.workflow.engine.client.WorkflowException;
import com.ralnoro.workflow.engine.mediation.Operand;
import com.ralnoro.workflow.engine.mediation.OperandFormatException;
import com.ralnoro.workflow.engine.services.policy.Navigator;
import com.ralnoro.workflow.util.spring.WorkflowServiceUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * <p>
 * This utility class copies data from one data object to another.
 * </p>
 * 
 */
public class CopyOperandUtil  {

    /**
     * <p>
     * Creates a new <code>CopyOperandUtil</code> instance.
     * </p>
     * 
     */
    private CopyOperandUtil() {
        // do nothing
    }

    /**
     * <p>
     * Copy data in a data object to another data object.
     * </p>
     * 
     * @param navigator
     *            The navigator of this policy with no defined current operand
     * @param srcOperand
     *            The source data object to be transferred from
     * @param srcPath
     *            The source data object path
     * @param destOperand
     *            The destination data object to be transferred to
     * @param destPath
     *            The destination data object path
     * @throws com.ralnoro.workflow.engine.client.WorkflowException
     *             Thrown if the operand could not be retrieved properly
     * @throws com.ralnoro.workflow.engine.mediation.OperandFormatException
     *             Thrown if an operand value could not be read or written
     */
    public static void doCopy(Navigator navigator, Operand srcOperand,
            LabelPath srcPath, Operand destOperand, LabelPath destPath)
            throws WorkflowException, OperandFormatException {

        // validate data types
        String srcDataType = srcOperand.getDataType();
        String destDataType = destOperand.getDataType();

        com.ralnoro.workflow.engine.mediation.Process currentProcess =
            navigator.getCurrentProcess();

        // at least one data type is null
        if (null == srcDataType || null == destDataType) {
            // Either data type being null is checked first so the equality test below never
            // dereferences a null srcDataType.
            StringBuilder buf = new StringBuilder(50);
            buf.append("Cannot validate data object, '");

            // The message names the side whose type is missing; when both are null it names the
            // source path.
            if (null == srcDataType) {
                buf.append(null != srcPath ? srcPath.getPath() : "");

            } else {
                buf.append(null != destPath ? destPath.getPath() : "");
            }
            buf.append("', from within policy defined on process, '");
            buf.append(null == currentProcess ? "" : currentProcess.getLabel());
            buf.append("'; data object data type is not defined.");
            throw new PolicyExecutionException(buf.toString());

        } else if (!srcDataType.equals(destDataType)) {
            StringBuilder buf = new StringBuilder(50);
            buf.append("Cannot copy data object, '");
            // Unlike the other paths, srcPath is not null-checked here, so a null source path with
            // a mismatched type ends in a NullPointerException instead of this message.
            buf.append(srcPath.getPath());
            buf.append("', to data object, '");
            buf.append(null != destPath ? destPath.getPath() : "");
            buf.append("', from within policy defined on process, '");
            buf.append(null == currentProcess ? "" : currentProcess.getLabel());
            buf.append("'; source and destination data objects have different data types.");
            throw new PolicyExecutionException(buf.toString());
        }

        // copy from source operand to destination operand
        if (srcDataType.equals("Date")) {
            destOperand.setDate(srcOperand.getDate());

        } else if (srcDataType.equals("Number")) {
            destOperand.setNumber(srcOperand.getNumber());

        } else {
            destOperand.setText(srcOperand.getText());
        }

        // save the destination operand
        Set<Operand> objects = new HashSet<Operand>();
        objects.add(destOperand);
        WorkflowServiceUtil.getEngineService().setObjects(objects);
    }

}
