package com.ralnoro.dm.taskbox.model;

/**
 * POJO used by the task box REST method startWorkflow: the definition to start and the title of the
 * new workflow.
 */
public class StartWorkflowRequest {

    /**
     * Typed as the concrete class, not the interface, so Jackson can build it from the request
     * body.
     */
    private ProcessDefinitionInfoImpl workflowDefinition;

    private String title;

    public ProcessDefinitionInfoImpl getWorkflowDefinition() {
        return workflowDefinition;
    }

    public void setWorkflowDefinition(ProcessDefinitionInfoImpl workflowDefinition) {
        this.workflowDefinition = workflowDefinition;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
