package com.ralnoro.dm.taskbox.model;

import com.ralnoro.workflow.framework.client.Transition;
import com.ralnoro.workflow.framework.client.impl.WorkflowCommonObject;

import java.util.Map;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

/**
 * POJO used by the task box REST method performTaskTransition: the task, the transition to take and
 * the data values to set with it.
 */
public class TransitionOperation {

    private TaskImpl task;

    private Transition transition;

    private Map<String, DataValueDTO> taskData;

    public TaskImpl getTask() {
        return task;
    }

    public void setTask(TaskImpl task) {
        this.task = task;
    }

    public Transition getTransition() {
        return transition;
    }

    /**
     * Transition is an interface, so Jackson cannot build it from the request body on its own.
     * This names TransitionValue as the class to create.
     */
    @JsonDeserialize(as = TransitionValue.class)
    public void setTransition(Transition transition) {
        this.transition = transition;
    }

    public Map<String, DataValueDTO> getTaskData() {
        return taskData;
    }

    public void setTaskData(Map<String, DataValueDTO> taskData) {
        this.taskData = taskData;
    }

    /**
     * A transition as the UI sends it.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    static class TransitionValue extends WorkflowCommonObject implements Transition {
        private static final long serialVersionUID = 1L;

        /**
         * The class annotation drops properties the UI sends that no setter here or in the parents
         * maps, so they do not fail the request.
         */
        private String path;

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }
    }
}
