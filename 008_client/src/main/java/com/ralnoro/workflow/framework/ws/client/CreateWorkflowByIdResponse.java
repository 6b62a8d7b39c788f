/*
 * Reply to the create-by-id call, returning a ProcessId string of the same form that
 * AbortParameters carries.
 */
package com.ralnoro.workflow.framework.ws.client;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CreateWorkflowByIdResponse", propOrder = {
    "processId"
})
public class CreateWorkflowByIdResponse implements Serializable
{
    private static final long serialVersionUID = 1L;

    // A null value is omitted when marshalled; required only shapes the schema.
    @XmlElement(name = "ProcessId", required = true)
    protected String processId;

    public String getProcessId() {
        return processId;
    }

    public void setProcessId(String value) {
        this.processId = value;
    }
}
