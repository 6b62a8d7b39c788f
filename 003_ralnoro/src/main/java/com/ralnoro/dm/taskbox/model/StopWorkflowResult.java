/*
 * Reports, for one task, whether its workflow was stopped and, if it was not, the message of the
 * error.
 */
package com.ralnoro.dm.taskbox.model;

/**
 * POJO used by the task box REST method stopWorkflow: the outcome of stopping one task's workflow.
 */
public class StopWorkflowResult {

    private String taskId;

    private boolean stopped;

    /**
     * Null when the stop succeeded.
     */
    private String errorMessage;

    /**
     * Lets frameworks that build objects through setters create an instance.
     */
    public StopWorkflowResult() {
    }

    public StopWorkflowResult(String taskId, boolean stopped, String errorMessage) {
        this.taskId = taskId;
        this.stopped = stopped;
        this.errorMessage = errorMessage;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public boolean isStopped() {
        return stopped;
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
