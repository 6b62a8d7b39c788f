package com.ralnoro.workflow.framework.ws.client;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for SetParticipantsParameters complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SetParticipantsParameters", propOrder = { "taskId", "participant" })
public class SetParticipantsParameters implements Serializable {

	private static final long serialVersionUID = 1L;

	// Written before the participants because of propOrder.
	@XmlElement(name = "TaskId", required = true)
	protected String taskId;
	// The list is marked required, but an empty list still writes no Participant elements.
	@XmlElement(name = "Participant", required = true)
	protected List<Participant> participant;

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
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside
	 * the JAXB object.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getParticipant().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link Participant }
	 * 
	 * 
	 */
	public List<Participant> getParticipant() {
		// Creating the list here means callers never need a null check.
		if (participant == null) {
			participant = new ArrayList<Participant>();
		}
		return this.participant;
	}

	public void setParticipant(List<Participant> participant) {
		// Shares the caller's list instead of copying it.
		this.participant = participant;
	}

}
