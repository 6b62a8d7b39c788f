package com.ralnoro.workflow.framework.ws.client;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for IsParticipantAssignedParameters complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="IsParticipantAssignedParameters">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="TaskId" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="Participant" type="Participant"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IsParticipantAssignedParameters", propOrder = { "taskId",
		"participant" })
public class IsParticipantAssignedParameters implements Serializable {
	// TaskId and Participant are both marked required. Neither setter checks its argument, so a
	// request with a missing part is only rejected at the receiving end.
	private static final long serialVersionUID = 1L;
	@XmlElement(name = "TaskId", required = true)
	protected String taskId;
	@XmlElement(name = "Participant", required = true)
	protected Participant participant;

	/**
	 * Gets the value of the taskId property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getTaskId() {
		return taskId;
	}

	/**
	 * Sets the value of the taskId property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setTaskId(String value) {
		this.taskId = value;
	}

	/**
	 * Gets the value of the participant property.
	 * 
	 * @return possible object is {@link Participant }
	 * 
	 */
	public Participant getParticipant() {
		return participant;
	}

	/**
	 * Sets the value of the participant property.
	 * 
	 * @param value
	 *            allowed object is {@link Participant }
	 * 
	 */
	public void setParticipant(Participant value) {
		this.participant = value;
	}

}
