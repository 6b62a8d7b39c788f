package com.ralnoro.workflow.framework.ws.client;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Represents detailed information about a task.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Task", propOrder = { "transitions", "dataObjects", "owner", "participants", "subprocesses",
		"isLocked", "transferStatus", "transferor", "transferee", "delegationStatus", "delegator", "delegatee" })
public class Task extends TaskInfo implements Serializable {
	// Fields are marshalled in propOrder after the inherited TaskInfo elements; renaming a field
	// requires updating propOrder too.
	private static final long serialVersionUID = 1L;
	@XmlElement(name = "Transitions")
	protected List<Transition> transitions;
	@XmlElement(name = "DataObjects")
	protected List<DataObject> dataObjects;
	// Owner is the only element this class declares required; every other Task element may be
	// omitted.
	@XmlElement(name = "Owner", required = true)
	protected String owner;
	@XmlElement(name = "Participants")
	protected List<Participant> participants;
	@XmlElement(name = "Subprocesses")
	protected List<TaskInfo> subprocesses;
	// A Boolean rather than a boolean, so an absent IsLocked element stays null instead of reading
	// as false.
	@XmlElement(name = "IsLocked")
	protected Boolean isLocked;
	@XmlElement(name = "TransferStatus")
	protected TransferStatus transferStatus;
	@XmlElement(name = "Transferor")
	protected String transferor;
	@XmlElement(name = "Transferee")
	protected String transferee;
	@XmlElement(name = "DelegationStatus")
	protected DelegationStatus delegationStatus;
	@XmlElement(name = "Delegator")
	protected String delegator;
	@XmlElement(name = "Delegatee")
	protected String delegatee;

	/**
	 * Gets the value of the transitions property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getTransitions().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link Transition }
	 * 
	 */
	public List<Transition> getTransitions() {
		// A list absent from the XML is created empty here, so callers never see null from this
		// getter.
		if (transitions == null) {
			transitions = new ArrayList<Transition>();
		}
		return this.transitions;
	}

	/**
	 * Gets the value of the dataObjects property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getDataObjects().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link DataObject }
	 * 
	 */
	public List<DataObject> getDataObjects() {
		if (dataObjects == null) {
			dataObjects = new ArrayList<DataObject>();
		}
		return this.dataObjects;
	}

	/**
	 * getOwner
	 *
	 * @return String value of owner
	 */
	public String getOwner() {
		return owner;
	}

	/**
	 * setOwner
	 *
	 * @param value set owner to value
	 */
	public void setOwner(String value) {
		this.owner = value;
	}

	/**
	 * Gets the value of the participants property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object.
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
	 */
	public List<Participant> getParticipants() {
		if (participants == null) {
			participants = new ArrayList<Participant>();
		}
		return this.participants;
	}

	/**
	 * Gets the value of the subprocesses property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getSubprocesses().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link TaskInfo }
	 * 
	 */
	public List<TaskInfo> getSubprocesses() {
		// Subprocesses are held as TaskInfo summaries, not full Task objects, so they carry no
		// transitions or data objects.
		if (subprocesses == null) {
			subprocesses = new ArrayList<TaskInfo>();
		}
		return this.subprocesses;
	}

	/**
	 * isIsLocked
	 *
	 * @return Boolean value of isLocked
	 */
	public Boolean isIsLocked() {
		// Can return null when IsLocked was not sent; unboxing the result directly would throw
		// NullPointerException.
		return isLocked;
	}

	/**
	 * setIsLocked
	 *
	 * @param value set isLocked to value
	 */
	public void setIsLocked(Boolean value) {
		this.isLocked = value;
	}

	/**
	 * getTransferStatus
	 *
	 * @return TransferStatus value of transferStatus
	 */
	public TransferStatus getTransferStatus() {
		return transferStatus;
	}

	/**
	 * setTransferStatus
	 *
	 * @param value set transferStatus to value
	 */
	public void setTransferStatus(TransferStatus value) {
		this.transferStatus = value;
	}

	/**
	 * getTransferor
	 *
	 * @return String value of transferor
	 */
	public String getTransferor() {
		return transferor;
	}

	/**
	 * setTransferor
	 *
	 * @param value set transferor to value
	 */
	public void setTransferor(String value) {
		this.transferor = value;
	}

	/**
	 * getTransferee
	 *
	 * @return String value of transferee
	 */
	public String getTransferee() {
		return transferee;
	}

	/**
	 * setTransferee
	 *
	 * @param value set transferee to value
	 */
	public void setTransferee(String value) {
		this.transferee = value;
	}

	/**
	 * getDelegationStatus
	 *
	 * @return DelegationStatus value of delegationStatus
	 */
	public DelegationStatus getDelegationStatus() {
		return delegationStatus;
	}

	/**
	 * setDelegationStatus
	 *
	 * @param value set delegationStatus to value
	 */
	public void setDelegationStatus(DelegationStatus value) {
		this.delegationStatus = value;
	}

	/**
	 * getDelegator
	 *
	 * @return String value of delegator
	 */
	public String getDelegator() {
		return delegator;
	}

	/**
	 * setDelegator
	 *
	 * @param value set delegator to value
	 */
	public void setDelegator(String value) {
		this.delegator = value;
	}

	/**
	 * getDelegatee
	 *
	 * @return String value of delegatee
	 */
	public String getDelegatee() {
		return delegatee;
	}

	/**
	 * setDelegatee
	 *
	 * @param value set delegatee to value
	 */
	public void setDelegatee(String value) {
		this.delegatee = value;
	}

	/**
	 * setTransitions
	 *
	 * @param transitions set transitions to value
	 */
	public void setTransitions(List<Transition> transitions) {
		// Passing null is allowed; the next getTransitions call then replaces it with a fresh
		// empty list.
		this.transitions = transitions;
	}

	/**
	 * setDataObjects
	 *
	 * @param dataObjects set dataObjects to value
	 */
	public void setDataObjects(List<DataObject> dataObjects) {
		this.dataObjects = dataObjects;
	}

	/**
	 * setParticipants
	 *
	 * @param participants set participants to value
	 */
	public void setParticipants(List<Participant> participants) {
		this.participants = participants;
	}

	/**
	 * setSubprocesses
	 *
	 * @param subprocesses set subprocesses to value
	 */
	public void setSubprocesses(List<TaskInfo> subprocesses) {
		this.subprocesses = subprocesses;
	}

}
