/*
 * Fault detail of the value retriever service: a JAXB bean carrying a message, marked as a root
 * element so it can be marshalled without a JAXBElement wrapper.
 */
package com.ralnoro.svcs.formvr.client.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Fault detail of the value retriever service.
 */
@XmlRootElement(name = "ValueRetrieverException")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ValueRetrieverException")
public class ValueRetrieverException
{
    /**
     * The only field, so the message is all a client learns from the fault.
     */
    protected String message;

    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
}
