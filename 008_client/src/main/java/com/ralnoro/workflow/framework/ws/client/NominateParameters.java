package com.ralnoro.workflow.framework.ws.client;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Contains the input parameters for the Nominate Web service method.
 * 
 * 
 * <p>Java class for NominateParameters complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="NominateParameters">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="TaskId" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="Participant" type="{http://workflow.ralnoro.com/services}Participant"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NominateParameters", propOrder = {
    "taskId",
    "participant"
})
public class NominateParameters implements Serializable {
	// Raise this UID if the serialized form changes, so stale streams fail instead of binding the
	// wrong data.
	private static final long serialVersionUID = 1l;

	// Required only in the schema; a null TaskId is accepted by the setter and goes out as a
	// missing element.
	@XmlElement(name = "TaskId", required = true)
    protected String taskId;
    // The Participant is held by reference, so later changes to the passed object show up in this
    // request.
    @XmlElement(name = "Participant", required = true)
    protected Participant participant;

    /**
     * Gets the value of the taskId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTaskId() {
        return taskId;
    }

    /**
     * Sets the value of the taskId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTaskId(String value) {
        this.taskId = value;
    }

    /**
     * Gets the value of the participant property.
     * 
     * @return
     *     possible object is
     *     {@link Participant }
     *     
     */
    public Participant getParticipant() {
        return participant;
    }

    /**
     * Sets the value of the participant property.
     * 
     * @param value
     *     allowed object is
     *     {@link Participant }
     *     
     */
    public void setParticipant(Participant value) {
        // No copy is made; the caller and this request share the same Participant.
        this.participant = value;
    }

}
