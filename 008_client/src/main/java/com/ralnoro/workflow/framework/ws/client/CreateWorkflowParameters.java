/*
 * Request body that creates a workflow from a definition looked up by name, with a title for the
 * new instance; CreateWorkflowByIdParameters is the variant that selects by id.
 */
package com.ralnoro.workflow.framework.ws.client;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CreateWorkflowParameters", propOrder = {
    "workflowDefName",
    "instanceTitle"
})
public class CreateWorkflowParameters implements Serializable
{
    private static final long serialVersionUID = 1L;

    // The element name WorkflowDefName, not the Java field name, is what appears in the XML, while
    // propOrder refers to the field name, so renaming the field means updating propOrder too.
    @XmlElement(name = "WorkflowDefName", required = true)
    protected String workflowDefName;

    @XmlElement(name = "InstanceTitle", required = true)
    protected String instanceTitle;

    public String getWorkflowDefName() {
        return workflowDefName;
    }

    public void setWorkflowDefName(String value) {
        this.workflowDefName = value;
    }

    public String getInstanceTitle() {
        return instanceTitle;
    }

    public void setInstanceTitle(String value) {
        this.instanceTitle = value;
    }
}
