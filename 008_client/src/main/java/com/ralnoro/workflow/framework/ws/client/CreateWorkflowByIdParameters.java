/*
 * Request body that creates a workflow from a definition chosen by its id, paired with a title for
 * the new instance. It mirrors CreateWorkflowParameters, except that the definition is selected by
 * WorkflowDefId rather than by name.
 */
package com.ralnoro.workflow.framework.ws.client;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CreateWorkflowByIdParameters", propOrder = {
    "workflowDefId",
    "instanceTitle"
})
public class CreateWorkflowByIdParameters implements Serializable
{
    private static final long serialVersionUID = 1L;

    // Both strings are written in propOrder sequence, and a null value leaves its element out.
    @XmlElement(name = "WorkflowDefId", required = true)
    protected String workflowDefId;

    @XmlElement(name = "InstanceTitle", required = true)
    protected String instanceTitle;

    public String getWorkflowDefId() {
        return workflowDefId;
    }

    public void setWorkflowDefId(String value) {
        this.workflowDefId = value;
    }

    public String getInstanceTitle() {
        return instanceTitle;
    }

    public void setInstanceTitle(String value) {
        this.instanceTitle = value;
    }
}
