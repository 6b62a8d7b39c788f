/*
 * Runs a job built from a named definition through the job execution services and writes the job's
 * output parameters into workflow data objects. doRun first loads the optional error-code and
 * error-message operands into fields. It then fills task parameters from numbered script
 * parameters, reading until a name comes back empty, submits the job and waits, and copies the
 * numbered return values into operands, saving each one. The finally block reads the job status to
 * record any failed task in the error operands, and releases the job once an ID exists. getOperand
 * supplies every name, with operand references already substituted.
 */
package com.ralnoro.workflow.engine.policy;

import com.ralnoro.svcs.jobexecution.client.CompletionCode;
import com.ralnoro.svcs.jobexecution.client.JobExecutionServiceInterface;
import com.ralnoro.svcs.jobexecution.client.JobInterface;
import com.ralnoro.svcs.jobexecution.client.JobResults;
import com.ralnoro.svcs.jobexecution.client.JobRetrievalServiceInterface;
import com.ralnoro.svcs.jobexecution.client.JobStatus;
import com.ralnoro.svcs.jobexecution.client.TaskInterface;
import com.ralnoro.svcs.jobexecution.client.TaskResults;
import com.ralnoro.svcs.jobexecution.client.TaskStatus;
import com.ralnoro.workflow.engine.LabelPath;
import com.ralnoro.workflow.engine.mediation.Operand;
import com.ralnoro.workflow.engine.services.policy.NavigatorException;
import com.ralnoro.workflow.util.OperandSubstitutor;
import com.ralnoro.workflow.util.spring.WorkflowServiceUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * This policy executes a job within JES and updates specified Workflow Operands with the output from the executed job.
 * </p>
 * 
 */
public class ExecuteJESJob extends AbstractPolicyActionImpl implements PolicyAction {
    /**
     * Stays null unless an "Error Message" path is configured, so every write to it and to
     * errorCode in the finally block checks for null first.
     */
    Operand errorMessage = null;
    Operand errorCode = null;

    /**
     * <p>
     * Creates a new <code>ExecuteJESJob</code> instance.
     * </p>
     */
    public ExecuteJESJob() {
        super(false);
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
        if (null == navigator) {
            throw new PolicyExecutionException("NavigatorProxy was null");
        }
        JobExecutionServiceInterface jobExecutionService = WorkflowServiceUtil.getJobExecutionService();
        JobRetrievalServiceInterface jobRetrievalService = WorkflowServiceUtil.getJobRetrievalService();

        com.ralnoro.workflow.engine.mediation.Process currentProcess = navigator.getCurrentProcess();
        // Starts empty so the finally block can tell whether submission returned an ID; before
        // that point getJobStatus is still called with the empty string, and any failure it causes
        // is only logged.
        String jobId = "";
        try {
            // acquire error output operands
            LabelPath errorCodePath = navigator.getParameterAsLabelPath("Error Code");
            // An empty path means this error operand is not configured and the field keeps its
            // null value.
            if (!errorCodePath.getPath().isEmpty()) {
                try {
                    errorCode = navigator.getOperand(errorCodePath);
                } catch (NavigatorException e) {

                    throw new PolicyExecutionException("Could not get Error Code data object within policy defined on process, '"
                            + (null == currentProcess ? "" : currentProcess.getLabel()) + "'.", e);
                }
            }
            LabelPath errorMessagePath = navigator.getParameterAsLabelPath("Error Message");
            if (!errorMessagePath.getPath().isEmpty()) {
                try {
                    errorMessage = navigator.getOperand(errorMessagePath);
                } catch (NavigatorException e) {

                    throw new PolicyExecutionException("Could not get Error Message data object within policy defined on process, '"
                            + (null == currentProcess ? "" : currentProcess.getLabel()) + "'.", e);
                }
            }

            // retrieve job from Job Executing service
            String jobName = getOperand("Job Name", true);
            // The taskNames array below is sized by the tasks in this definition; configuring more
            // task names than that makes the write fail, and the failure is reported by the catch
            // block.
            JobInterface job = jobRetrievalService.newJobFromDefinition(jobName);

            // retrieve job metadata and input as specified in Job Definition from Navigator
            String[] taskNames = new String[job.getTasks().size()];
            String taskName = "";
            int numTask = 0;
            // Names are 1-based: "Task 1 Name", "Task 2 Name" and so on are read until one is
            // empty after substitution, so a gap in the numbering ends the list.
            do {
                String valueOfTask = String.valueOf(numTask + 1);
                String taskNameConstant = "Task " + valueOfTask + " Name";
                taskName = getOperand(taskNameConstant, true);
                if (!taskName.isEmpty()) {
                    taskNames[numTask] = taskName;
                    TaskInterface task = job.getTask(taskNames[numTask]);

                    int numParm = 0;
                    String parmName = "";
                    do {
                        String valueOfParm = String.valueOf(numParm + 1);
                        // For task 2 and parameter 1 this is "Parameter 2.1", whose value comes
                        // from the operand named by "Parameter 2.1 Operand", resolved relative to
                        // the current process.
                        String parmNameConstant = "Parameter " + valueOfTask + "." + valueOfParm;
                        parmName = getOperand(parmNameConstant, true);
                        if (!parmName.isEmpty()) {
                            String parmOperandConstant = "Parameter " + valueOfTask + "." + valueOfParm + " Operand";
                            LabelPath operandPath = navigator.getRelativeLabelPath(policy.getScriptParameter(parmOperandConstant));

                            Operand parmOperand = navigator.getOperand(operandPath);
                            String parmValue = parmOperand.getText();
                            // The value is always passed as text, whatever the operand's data
                            // type.
                            task.setParameter(parmName, parmValue);
                            numParm++;
                        }
                    } while (!parmName.isEmpty());
                    // Counts only non-empty names, so it ends equal to the number of configured
                    // tasks and bounds the results loop.
                    numTask++;
                }
            } while (!taskName.isEmpty());

            // execute job
            jobId = jobExecutionService.submitJobAndWait(job);

            // retrieve results and update specified Workflow Operands
            JobResults jobResults = jobExecutionService.getJobResults(jobId);

            // Loops over the configured tasks only, so entries left null when fewer tasks were
            // configured are skipped.
            for (int i = 0; i < numTask; i++) {
                // Results are looked up by the configured task name, not by position in the
                // definition.
                TaskResults taskResults = jobResults.getResultsForTask(taskNames[i]);
                Map<String, String> outputParms = taskResults.getOutputParameters();
                String valueOfTask = String.valueOf(i + 1);
                String outParmName = "";
                int numOutParm = 0;
                do {
                    String valueOfOutParm = String.valueOf(numOutParm + 1);
                    // For task 1 and return 2, "Return 1.2" names the key in the output map and
                    // "Return 1.2 Operand" names the data object that receives it.
                    String outParmConstant = "Return " + valueOfTask + "." + valueOfOutParm;
                    outParmName = getOperand(outParmConstant, true);
                    if (!outParmName.isEmpty()) {
                        String outParmOperandConstant = "Return " + valueOfTask + "." + valueOfOutParm + " Operand";
                        LabelPath outOperandPath = navigator.getRelativeLabelPath(policy.getScriptParameter(outParmOperandConstant));

                        Operand outParmOperand = navigator.getOperand(outOperandPath);
                        // If the output map has no entry for this name, get returns null and null
                        // is written to the operand.
                        String result = outputParms.get(outParmName);
                        outParmOperand.setText(result);

                        // Each output operand is saved as soon as it is set, so operands set
                        // before a later failure keep their new values.
                        Set<Operand> objects = new HashSet<Operand>();
                        objects.add(outParmOperand);
                        WorkflowServiceUtil.getEngineService().setObjects(objects);
                        numOutParm++;
                    }
                } while (!outParmName.isEmpty());
            }

        } catch (Exception err) {
            String causeMsg = err.getLocalizedMessage();
            String message =
                "Error executing job within policy defined on process, '"
                        + (null == currentProcess ? "" : currentProcess.getLabel()) + "'.";
            // The localized message can be null, in which case only the process label is reported.
            if (null != causeMsg) {
                message = message + " Cause: " + causeMsg;
            }
            logger.error(message);
            throw new PolicyExecutionException(message, err);
        } finally {
            try {
                // Runs after both success and failure; exceptions here are only logged, so they
                // never replace the PolicyExecutionException thrown above.
                JobStatus jobStatus = jobExecutionService.getJobStatus(jobId);
                List<TaskStatus> taskStatuses = jobStatus.getTaskStatus();
                Iterator<TaskStatus> itr = taskStatuses.iterator();
                while (itr.hasNext()) {
                    TaskStatus taskStatus = itr.next();
                    CompletionCode code = taskStatus.getCompletionCode();
                    // The first task that ended in EXCEPTION stops the scan and supplies the
                    // message. Other non-normal codes keep scanning, so a later one overwrites an
                    // earlier one.
                    if (code == CompletionCode.EXCEPTION) {
                        // error operands are optional and may not have been acquired
                        if (null != errorMessage) {
                            errorMessage.setText(taskStatus.getException().getMessage());
                        }
                        if (null != errorCode) {
                            errorCode.setText(CompletionCode.EXCEPTION.name());
                        }
                        break;
                    } else if (code == CompletionCode.NORMAL) {
                        continue;
                    } else {
                        if (null != errorCode) {
                            errorCode.setText(code.name());
                        }
                        if (null != errorMessage) {
                            errorMessage.setText("Job did not complete.");
                        }
                    }
                }
                // Release happens only when submission produced an ID.
                if (!jobId.isEmpty()) {
                    jobExecutionService.releaseJob(jobId);
                }
            } catch (Exception e) {
                logger.error(e.getMessage());
            }
        }
    }

    /**
     * Reads a script parameter and, when asked, replaces operand references in it. If substitution
     * fails, the error is logged and the raw parameter text is returned.
     */
    private String getOperand(String name, boolean doSubstitution) {
        String value = policy.getScriptParameter(name);
        if (doSubstitution) {
            OperandSubstitutor sub = new OperandSubstitutor(navigator, value);

            if (!sub.replaceOperands()) {
                navigator.logError("Error substituting username operands: " + value
                        + " from within policy, defined on process, '"
                        + (null == navigator.getCurrentProcess() ? "" : navigator.getCurrentProcess().getLabel()) + "'.");
            } else {
                value = sub.getReplacedString();
            }
        }
        return value;
    }
}
