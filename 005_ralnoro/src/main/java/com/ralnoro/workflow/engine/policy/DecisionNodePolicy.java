package com.ralnoro.workflow.engine.policy;

import com.ralnoro.workflow.engine.LabelPath;
import com.ralnoro.workflow.engine.client.WorkflowException;
import com.ralnoro.workflow.policy.client.decision.EvaluationException;
import com.ralnoro.workflow.policy.client.decision.Evaluator;
import com.ralnoro.workflow.policy.client.decision.parse.ParseException;
import com.ralnoro.workflow.policy.impl.decision.NavigatorOperandRetriever;
import com.ralnoro.workflow.util.DateNumberUtil;
import com.ralnoro.workflow.util.spring.WorkflowServiceUtil;

/**
 * <p>
 * Dictates the actions required of a decision node.
 * </p>
 * 
 */
public class DecisionNodePolicy extends AbstractPolicyActionImpl implements
        PolicyAction {

    /**
     * Set by getExpressions; the three arrays below always have this length and share indexes, so
     * expressions[i] decides whether statuses[i] is added.
     */
    protected int expressionCount;
    protected String[] expressions;
    protected String[] statuses;
    protected boolean[] expressionResults;

    /**
     * <p>
     * Creates a new <code>DecisionNodePolicy</code> instance.
     * </p>
     * 
     */
    public DecisionNodePolicy() {
        super();
    }

    /**
     * <p>
     * Perform the policy action.
     * </p>
     * 
     * @see com.ralnoro.workflow.engine.policy.AbstractPolicyActionImpl#doRun()
     */
    @Override
    public void doRun() {
        // Without a navigator no operand or process can be resolved, so the run logs and returns
        // without throwing.
        if (null == navigator) {
            error("Compiled policy was not given NavigatorProxy");
            return;
        }

        try {
            interruptableRun();
        } catch (InterruptedException e) {
            // The interrupt flag is restored so callers further up the thread can still see the
            // interruption.
            Thread.currentThread().interrupt();
        } catch (Throwable t) {
            error("Problem executing policy", t);
        }
    }

    /**
     * <p>
     * The body of the policy action.
     * </p>
     * 
     * @throws InterruptedException
     *             Thrown if the thread was interrupted.
     */
    protected void interruptableRun() throws InterruptedException {
        // Order matters: expressions must be read before evaluation, and statuses are added before
        // the process is stopped.
        try {
            getExpressions();
            evaluateExpressions();
            addStatuses();
            stopProcess();

        } catch (DecisionNodeException e) {
            error(e.getMessage(), e.getCause());
        }
    }

    /**
     * <p>
     * Find and parse the decision expressions and statuses.
     * </p>
     * 
     * @throws DecisionNodeException
     *             Thrown if the expressions could not be retrieved.
     */
    protected void getExpressions() throws DecisionNodeException {
        String countString = policy.getScriptParameter("ExpressionCount");
        expressionCount = 0;

        try {
            // A missing parameter yields null, and Integer.parseInt throws NumberFormatException
            // for null, so it is reported as bad metadata. A negative count makes the array
            // allocation below throw NegativeArraySizeException, which is not caught here.
            expressionCount = Integer.parseInt(countString);

        } catch (NumberFormatException e) {
            throw new DecisionNodeException("Decision gateway has bad metadata for ExpressionCount: " + countString);
        }

        expressions = new String[expressionCount];
        statuses = new String[expressionCount];
        expressionResults = new boolean[expressionCount];

        for (int i = 0; i < expressionCount; i++) {
            // Parameters are zero-based: a count of 2 reads "Expression0", "Status0",
            // "Expression1", "Status1".
            expressions[i] = policy.getScriptParameter("Expression" + i);
            statuses[i] = policy.getScriptParameter("Status" + i);
        }
    }

    /**
     * <p>
     * Evaluate the expressions given to this policy.
     * </p>
     * 
     * @throws DecisionNodeException
     *             Thrown if the expressions could not be evaluated.
     */
    protected void evaluateExpressions() throws DecisionNodeException {
        NavigatorOperandRetriever retriever = new NavigatorOperandRetriever();
        retriever.setNavigator(navigator);

        Evaluator evaluator = new Evaluator();

        try {
            // The evaluator is bound to the root process, and its locale governs how date and
            // number literals are read.
            com.ralnoro.workflow.engine.mediation.Process root =
                (com.ralnoro.workflow.engine.mediation.Process) WorkflowServiceUtil.getEngineService().get(
                        navigator.getCurrentProcess().getRootProcess());
            evaluator.setProcess(root);
            retriever.setLocale(DateNumberUtil.getLocale(root));

        } catch (WorkflowException e) {
            throw new DecisionNodeException("Unable to parse the decision gateway; process locale and pattern information is unavailable.", e);
        }

        evaluator.setOperandRetriever(retriever);

        try {
            // Evaluation stops at the first parse or evaluation failure, so later results stay
            // false and no statuses are added.
            for (int i = 0; i < expressionCount; i++) {
                expressionResults[i] = evaluator.evaluate(expressions[i]);
            }

        } catch (ParseException e) {
            throw new DecisionNodeException("Problem parsing expression", e);
        } catch (EvaluationException e) {
            throw new DecisionNodeException("Problem evaluating expression", e);
        }
    }

    /**
     * <p>
     * Stop the decision node process.
     * </p>
     * 
     * @throws DecisionNodeException
     *             Thrown if the process could not be stopped.
     */
    protected void stopProcess() throws DecisionNodeException {
        com.ralnoro.workflow.engine.mediation.Process p =
            navigator.getCurrentProcess();

        try {
            WorkflowServiceUtil.getEngineService().stopProcess(p);

        } catch (WorkflowException e) {
            throw new DecisionNodeException("Unable to stop decision gateway:", e);
        }
    }

    /**
     * <p>
     * Add the statuses to this decision node based on which expressions
     * evaluated to <code>true</code>.
     * </p>
     * 
     * @throws DecisionNodeException
     *             Thrown if the statuses could not be added.
     */
    protected void addStatuses() throws DecisionNodeException {
        // Every true expression adds its status, so several branches may fire; "(Otherwise)" is
        // added only when none of them is true, including when the count is zero.
        boolean triggerOtherwise = true;

        for (int i = 0; i < expressionCount; i++) {
            if (expressionResults[i]) {
                addStatus(statuses[i]);
                triggerOtherwise = false;
            }
        }

        // if none of the branches of this decision node should be traversed
        // follow the "Otherwise" path
        if (triggerOtherwise) {
            addStatus("(Otherwise)");
        }
    }

    /**
     * <p>
     * Add the status to this process.
     * </p>
     * 
     * @throws DecisionNodeException
     *             Thrown if the status could not be added.
     */
    protected void addStatus(String status) throws DecisionNodeException {
        // Statuses are resolved relative to the current process, so each status name must exist as
        // a child label of the decision gateway.
        LabelPath statusPath =
            navigator.getRelativeLabelPath("./" + status);

        if (null == statusPath) {
            throw new DecisionNodeException("Could not find status \"" + status + "\"");
        }

        LabelPath processPath =
            navigator.getRelativeLabelPath(".");

        if (null == processPath) {
            throw new DecisionNodeException("Could not find label path of decision gateway");
        }

        try {
            WorkflowServiceUtil.getEngineService().addStatusToProcess(processPath,
                    statusPath);

        } catch (WorkflowException e) {
            throw new DecisionNodeException("Could not add status \"" + status + "\"", e);
        }
    }

    /**
     * <p>
     * Log an error from this policy.
     * </p>
     * 
     * @param message
     *            The message describing the error.
     */
    protected void error(String message) {
        logger.error(message);
    }

    /**
     * <p>
     * Log an error from this policy.
     * </p>
     * 
     * @param message
     *            The message describing the error.
     * @param t
     *            The throwable that caused the error.
     */
    protected void error(String message, Throwable t) {
        if (null != t) {
            // The stack trace also goes to standard error besides the logger.
            t.printStackTrace();
        }

        logger.error(message, t);
    }

}
