/*
 * Holds up to eight optional restriction elements, one field for each kind, used as the entries of
 * the list in QueryRestrictions. Each field is set and read on its own and is written in propOrder
 * order. The class allows any mix, including none at all, and the accessors only store or return
 * the reference given.
 */
package com.ralnoro.workflow.framework.ws.client;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 *
 *
 * Queries can have their results restricted by using this parameter.
 *
 *
 * <p>Java class for QueryRestrictionType complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "QueryRestrictionType", propOrder = { "taskParentQueryRestriction", "taskQueryRestriction",
		"taskRootQueryRestriction", "dataObjectQueryRestriction", "participantQueryRestriction",
		"currentTransitionQueryRestriction", "transitionQueryRestriction", "aggregateQueryRestriction" })
public class QueryRestrictionType implements Serializable {

	private static final long serialVersionUID = 1L;
	// None of the eight elements is marked required, so any of them may stay null; nothing in this
	// class checks how many are set.
	@XmlElement(name = "TaskParentQueryRestriction")
	protected TaskParentQueryRestriction taskParentQueryRestriction;
	@XmlElement(name = "TaskQueryRestriction")
	protected TaskQueryRestriction taskQueryRestriction;
	@XmlElement(name = "TaskRootQueryRestriction")
	protected TaskRootQueryRestriction taskRootQueryRestriction;
	@XmlElement(name = "DataObjectQueryRestriction")
	protected DataObjectQueryRestriction dataObjectQueryRestriction;
	// ParticipantQueryRestriction is one of the subtypes that QueryRestriction lists in
	// XmlSeeAlso; here it sits in its own typed field rather than in a field of the base type.
	@XmlElement(name = "ParticipantQueryRestriction")
	protected ParticipantQueryRestriction participantQueryRestriction;
	// Current-transition and transition restrictions are separate elements with separate types, so
	// setting one leaves the other unchanged.
	@XmlElement(name = "CurrentTransitionQueryRestriction")
	protected CurrentTransitionQueryRestriction currentTransitionQueryRestriction;
	@XmlElement(name = "TransitionQueryRestriction")
	protected TransitionQueryRestriction transitionQueryRestriction;
	// AggregateQueryRestriction is also listed under QueryRestriction's XmlSeeAlso and, like the
	// participant restriction, has its own slot here.
	@XmlElement(name = "AggregateQueryRestriction")
	protected AggregateQueryRestriction aggregateQueryRestriction;


	// Like every getter in this class, it returns the stored reference with no copy, so changing
	// the returned object changes this holder.
	public TaskParentQueryRestriction getTaskParentQueryRestriction() {
		return taskParentQueryRestriction;
	}

	public void setTaskParentQueryRestriction(TaskParentQueryRestriction value) {
		taskParentQueryRestriction = value;
	}

	public TaskQueryRestriction getTaskQueryRestriction() {
		return taskQueryRestriction;
	}

	public void setTaskQueryRestriction(TaskQueryRestriction value) {
		taskQueryRestriction = value;
	}

	public TaskRootQueryRestriction getTaskRootQueryRestriction() {
		return taskRootQueryRestriction;
	}

	public void setTaskRootQueryRestriction(TaskRootQueryRestriction value) {
		taskRootQueryRestriction = value;
	}

	public DataObjectQueryRestriction getDataObjectQueryRestriction() {
		return dataObjectQueryRestriction;
	}

	public void setDataObjectQueryRestriction(DataObjectQueryRestriction value) {
		dataObjectQueryRestriction = value;
	}

	public ParticipantQueryRestriction getParticipantQueryRestriction() {
		return participantQueryRestriction;
	}

	public void setParticipantQueryRestriction(ParticipantQueryRestriction value) {
		participantQueryRestriction = value;
	}

	public CurrentTransitionQueryRestriction getCurrentTransitionQueryRestriction() {
		return currentTransitionQueryRestriction;
	}

	public void setCurrentTransitionQueryRestriction(CurrentTransitionQueryRestriction value) {
		currentTransitionQueryRestriction = value;
	}

	public TransitionQueryRestriction getTransitionQueryRestriction() {
		return transitionQueryRestriction;
	}

	public void setTransitionQueryRestriction(TransitionQueryRestriction value) {
		transitionQueryRestriction = value;
	}

	public AggregateQueryRestriction getAggregateQueryRestriction() {
		return aggregateQueryRestriction;
	}

	// Passing null clears this kind of restriction, leaving the other seven fields as they were.
	public void setAggregateQueryRestriction(AggregateQueryRestriction value) {
		aggregateQueryRestriction = value;
	}

}
