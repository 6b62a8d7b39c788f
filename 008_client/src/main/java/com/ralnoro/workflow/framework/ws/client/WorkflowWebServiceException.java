package com.ralnoro.workflow.framework.ws.client;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for WorkflowWebServiceException<p>
 * 
 * The following schema fragment specifies the expected content contained within this class.
 * <pre>
 * &lt;element name="WorkflowWebServiceException">
 *     &lt;complexType>
 *         &lt;sequence>
 *             &lt;element name="ResponseCode" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *             &lt;element name="ResponseMessage" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *             &lt;element name="DebugInfo" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;/sequence>
 *     &lt;/complexType>
 * &lt;/element>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "responseCode",
    "responseMessage",
    "debugInfo"
})
@XmlRootElement(name = "WorkflowWebServiceException")
public class WorkflowWebServiceException implements Serializable {
	
	// serialVersionUID
	private static final long serialVersionUID = 1L;
	
    // A primitive int, so an absent ResponseCode unmarshals as 0 and cannot be told apart from a
    // real code of 0.
    @XmlElement(name = "ResponseCode")
    protected int responseCode;
    
    // Marked required to match the schema; the setter still accepts null, so marshalling may emit
    // an invalid document if it is never set.
    @XmlElement(name = "ResponseMessage", required = true)
    protected String responseMessage;
    
    // Optional in the schema (minOccurs 0); null means the element is omitted on output.
    @XmlElement(name = "DebugInfo")
    protected String debugInfo;

    /**
     * Gets the ResponseCode property.
     * @return
     *     possible object is
     *     {@link int }
     */
    public int getResponseCode() {
        return responseCode;
    }

    /**
     * Sets the ResponseCode property.
     * @param value
     *    allowed object is
     *      {@link int }
     */
    public void setResponseCode(final int value) {
        this.responseCode = value;
    }

    /**
     * Gets the ResponseMessage property.
     * @return
     *     possible object is
     *     {@link String }
     */
    public String getResponseMessage() {
        return responseMessage;
    }

    /**
     * Sets the ResponseMessage property.
     * @param value
     *     allowed object is
     *     {@link String }
     */
    public void setResponseMessage(final String value) {
        this.responseMessage = value;
    }

    /**
     * Gets the DebugInfo property.
     * @return
     *     possible object is
     *     {@link String }
     */
    public String getDebugInfo() {
        return debugInfo;
    }

    /**
     * Sets the DebugInfo property.
     * @param value
     *     allowed object is
     *     {@link String }
     */
    public void setDebugInfo(final String value) {
        this.debugInfo = value;
    }

}
