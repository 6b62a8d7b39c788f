/*
 * Request body for an abort call, bound by JAXB through direct field access, so the single
 * processId field is written as a ProcessId element.
 */
package com.ralnoro.workflow.framework.ws.client;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AbortParameters", propOrder = {
    "processId"
})
public class AbortParameters implements Serializable
{
    private static final long serialVersionUID = 1L;

    // A required flag only shapes the generated schema, so a null process id is simply left out
    // when marshalling.
    @XmlElement(name = "ProcessId", required = true)
    protected String processId;

    public String getProcessId() {
        return processId;
    }

    public void setProcessId(String value) {
        this.processId = value;
    }
}
