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
 * Java class for RemoveParticipantsParameters complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RemoveParticipantsParameters", propOrder = { "taskId", "participants" })
public class RemoveParticipantsParameters implements Serializable {

	private static final long serialVersionUID = 1L;

	// TaskId precedes Participant in the written XML because of propOrder.
	@XmlElement(name = "TaskId", required = true)
	protected String taskId;
	// The field is plural but each entry marshals under the singular Participant element name.
	@XmlElement(name = "Participant", required = true)
	protected List<Participant> participants;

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
	 * Gets the value of the participants property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside
	 * the JAXB object.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getParticipants().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link Participant }
	 * 
	 * 
	 */
	public List<Participant> getParticipants() {
		// Lazily creates the list so callers can add without calling the setter first.
		if (participants == null) {
			participants = new ArrayList<Participant>();
		}
		return this.participants;
	}

	public void setParticipants(List<Participant> participants) {
		// Stores the reference as given, so the caller and this object share one list.
		this.participants = participants;
	}

}
