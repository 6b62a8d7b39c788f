package com.ralnoro.workflow.framework.ws.client;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for DelegateParameters complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="DelegateParameters">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="TaskId" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="Participant" type="Participant"/>
 *         &lt;element name="DelegationAction" type="DelegationAction"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DelegateParameters", propOrder = { "taskId", "participant",
		"delegationAction" })
public class DelegateParameters implements Serializable {
	// TaskId and DelegationAction are marked required, but Participant is not. When Participant is
	// null, the element is left out of the request.
	private static final long serialVersionUID = 1L;
	@XmlElement(name = "TaskId", required = true)
	protected String taskId;
	// This is the one element in the request that may be absent, because required is not set.
	// Whether a given DelegationAction needs a Participant is not decided by this class.
	@XmlElement(name = "Participant")
	protected Participant participant;
	@XmlElement(name = "DelegationAction", required = true)
	protected DelegationAction delegationAction;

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

	/**
	 * Gets the value of the delegationAction property.
	 * 
	 * @return possible object is {@link DelegationAction }
	 * 
	 */
	public DelegationAction getDelegationAction() {
		return delegationAction;
	}

	/**
	 * Sets the value of the delegationAction property.
	 * 
	 * @param value
	 *            allowed object is {@link DelegationAction }
	 * 
	 */
	public void setDelegationAction(DelegationAction value) {
		this.delegationAction = value;
	}

}
