/*
 * Request body for a claim call, holding only the task id, which JAXB writes as a TaskId element
 * through direct field access.
 */
package com.ralnoro.workflow.framework.ws.client;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ClaimParameters", propOrder = {
    "taskId"
})
public class ClaimParameters implements Serializable
{
    private static final long serialVersionUID = 1L;

    // A null task id is omitted from the XML; required only affects the generated schema.
    @XmlElement(name = "TaskId", required = true)
    protected String taskId;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String value) {
        this.taskId = value;
    }
}
