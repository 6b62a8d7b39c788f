package com.ralnoro.dm.taskbox.model;

import java.util.ArrayList;

/**
 * POJO used by task box REST methods to convey data between the UI and server.
 * 
 */
public class TaskFacade {

    /**
     * Index 0 is read as the root task and the last index as the child, so the list order matters.
     */
    private ArrayList<TaskImpl> taskHierarchy;

    private ProcessDefinitionInfoImpl workflowDefinition;

    /**
     * Default constructor.
     */
    public TaskFacade() {
    }

    /**
     * Convenience method to obtain reference to root task of full task hierarchy.
     * 
     * @return root task
     */
    public TaskImpl getRootTask() {
        TaskImpl rootTask = null;
        if ((taskHierarchy != null) && (taskHierarchy.size() >= 1)) {
            rootTask = taskHierarchy.get(0);
        }
        return rootTask;
    }

    /**
     * Convenience method to obtain reference to last child task, if full task hierarchy exists.
     * 
     * @return child task
     */
    public TaskImpl getChildTask() {
        TaskImpl childTask = null;
        // A single-element list yields null here, because then the root and the last element are
        // the same task.
        if ((taskHierarchy != null) && (taskHierarchy.size() >= 2)) {
            childTask = taskHierarchy.get(taskHierarchy.size() - 1);
        }
        return childTask;
    }

    public ArrayList<TaskImpl> getTaskHierarchy() {
        return taskHierarchy;
    }

    public void setTaskHierarchy(ArrayList<TaskImpl> taskHierarchy) {
        this.taskHierarchy = taskHierarchy;
    }

    public ProcessDefinitionInfoImpl getWorkflowDefinition() {
        return workflowDefinition;
    }

    public void setWorkflowDefinition(ProcessDefinitionInfoImpl workflowDefinition) {
        this.workflowDefinition = workflowDefinition;
    }

    @Override
    public String toString() {
        // Both getters return null for a null or too-short hierarchy, which string concatenation
        // prints as "null".
        return "TaskFacade{" + "childTask=" + getChildTask() + ", rootTask=" + getRootTask() + ", workflowDefinition=" + workflowDefinition + '}';
    }

}
