/*
 * Holds a workflow definition's common fields, attributes and version as a plain bean. It is
 * filled either through the setters and the no-argument constructor, or by copying another
 * ProcessDefinitionInfo.
 */
package com.ralnoro.dm.taskbox.model;

import com.ralnoro.workflow.framework.client.ProcessDefinitionInfo;
import com.ralnoro.workflow.framework.client.impl.WorkflowCommonObject;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * POJO used by task box REST methods to convey a workflow definition between the UI and server.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProcessDefinitionInfoImpl extends WorkflowCommonObject implements ProcessDefinitionInfo {
    private static final long serialVersionUID = 1L;

    /**
     * The version as reported by the definition it was copied from.
     */
    private String version;

    /**
     * Default constructor.
     */
    public ProcessDefinitionInfoImpl() {
    }

    /**
     * Copies the given definition.
     */
    public ProcessDefinitionInfoImpl(ProcessDefinitionInfo definition) {
        // Copies the id, the label, the description and the label and resource bundle keys of the
        // source definition.
        super(definition.getId(), definition.getLabel(), definition.getDescription(),
                definition.getLabeledEntityIdForName(), definition.getLabeledEntityIdForDescription(),
                definition.getResourceBundleKeyForName(), definition.getResourceBundleKeyForDescription());
        // Attributes are handed to setAttributes as the source returns them.
        setAttributes(definition.getAttributes());
        this.version = definition.getVersion();
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
