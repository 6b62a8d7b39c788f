/*
 * Runs an XPath query against an XML data object and stores the first match as text in an output
 * data object. The XPath text may hold operand references, which are substituted first; if that
 * fails, an error is logged and the raw statement is used. The output operand is resolved before
 * querying, so a missing destination fails early. All failures surface as PolicyExecutionException
 * naming the process label.
 */
package com.ralnoro.workflow.engine.policy;

import com.ralnoro.workflow.engine.LabelPath;
import com.ralnoro.workflow.engine.mediation.Operand;
import com.ralnoro.workflow.engine.services.policy.NavigatorException;
import com.ralnoro.workflow.util.OperandSubstitutor;

/**
 * <p>
 * Populate a specified text operand with a configurable value from a referenced
 * XML data object, evaluated using a given XPath statement.
 * </p>
 * 
 */
public class ExtractFromXmlOperand extends AbstractPolicyActionImpl implements
        PolicyAction {

    /**
     * Creates a new <code>ExtractFromXmlOperand</code> instance.
     */
    public ExtractFromXmlOperand() {
        super();
    }

    /**
     * 
     * @see com.ralnoro.workflow.engine.policy.AbstractPolicyActionImpl#doRun()
     */
    @Override
    public void doRun() {
        if (null == navigator) {
            throw new PolicyExecutionException("NavigatorProxy was null");
        }

        com.ralnoro.workflow.engine.mediation.Process currentProcess =
            navigator.getCurrentProcess();

        try {
            // acquire parameter operands
            LabelPath path = navigator.getParameterAsLabelPath("Xml Operand");
            Operand srcOperand = null;
            try {
                srcOperand = navigator.getOperand(path);
            } catch (NavigatorException e) {
                StringBuilder buf = new StringBuilder(100);
                buf.append("Could not get source data object, '");
                buf.append(path);
                buf.append("', from within policy defined on process, '");
                buf.append(null == currentProcess ? "" : currentProcess.getLabel());
                buf.append("'.");
                throw new PolicyExecutionException(buf.toString(), e);
            }

            // acquire and substitute XPath statement
            String xpath = policy.getScriptParameter("XPath statement");
            OperandSubstitutor sub = new OperandSubstitutor(navigator, xpath);
            // On failure the unsubstituted statement is still used for the query.
            if (!sub.replaceOperands()) {
                navigator.logError("Error substituting 'XPath Statement' data object within policy defined on process, '"
                        + (null == currentProcess ? "" : currentProcess.getLabel()) + ": " + xpath);
            } else {
                xpath = sub.getReplacedString();
            }

            // check that the destination operand exists
            path = navigator.getParameterAsLabelPath("Output Operand");

            try {
                // The result is discarded; this only checks that the destination resolves, and the
                // same path is used for the write below.
                navigator.getOperand(path);
            } catch (NavigatorException e) {
                StringBuilder buf = new StringBuilder(100);
                buf.append("Could not get destination data object, '");
                buf.append(path);
                buf.append("', from within policy defined on process, '");
                buf.append(null == currentProcess ? "" : currentProcess.getLabel());
                buf.append("'.");
                throw new PolicyExecutionException(buf.toString(), e);
            }

            // query source operand using the given XPath statement
            String[] result = srcOperand.execQuery(xpath);

            // set result to destination operand
            if (result.length > 0) {
                // Only the first match is written; with no match the destination keeps its old
                // value.
                navigator.setOperandValue(path, result[0]);
            }

        } catch (PolicyExecutionException e) {
            // Rethrown unchanged so its specific message is not replaced by the generic wrapper
            // below.
            throw e;

        } catch (Exception err) {
            // Covers any other failure, such as an error thrown by execQuery, and keeps it as the
            // cause.
            StringBuilder buf = new StringBuilder(100);
            buf.append("Could not extract XML from data object from within policy defined on process, '");
            buf.append(null == currentProcess ? "" : currentProcess.getLabel());
            buf.append("'.");
            throw new PolicyExecutionException(buf.toString(), err);
        }
    }

}
