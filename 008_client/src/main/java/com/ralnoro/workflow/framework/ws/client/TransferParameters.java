package com.ralnoro.workflow.framework.ws.client;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Holds parameters to transfer a task from one participant to another.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TransferParameters", propOrder = { "taskId", "participant", "transferAction" })
public class TransferParameters implements Serializable {
	private static final long serialVersionUID = 1L;
	// All three elements are required: the task, the participant acted on, and the action.
	@XmlElement(name = "TaskId", required = true)
	protected String taskId;
	@XmlElement(name = "Participant", required = true)
	protected Participant participant;
	// Request, Acknowledge, Accept and Decline all travel through this one parameter type.
	@XmlElement(name = "TransferAction", required = true)
	protected TransferAction transferAction;

	/**
	 * getTaskId
	 *
	 * @return String value of taskId
	 */
	public String getTaskId() {
		return taskId;
	}

	/**
	 * setTaskId
	 *
	 * @param value set taskId to value
	 */
	public void setTaskId(String value) {
		this.taskId = value;
	}

	/**
	 * getParticipant
	 *
	 * @return Participant value of participant
	 */
	public Participant getParticipant() {
		return participant;
	}

	/**
	 * setParticipant
	 *
	 * @param value set participant to value
	 */
	public void setParticipant(Participant value) {
		this.participant = value;
	}

	/**
	 * getTransferAction
	 *
	 * @return TransferAction value of transferAction
	 */
	public TransferAction getTransferAction() {
		return transferAction;
	}

	/**
	 * setTransferAction
	 *
	 * @param value set transferAction to value
	 */
	public void setTransferAction(TransferAction value) {
		this.transferAction = value;
	}

}
