package com.ralnoro.workflow.framework.client;

import java.io.Serializable;

/**
 * A restriction of a task query. The type tells which restriction class it is.
 */
public abstract class QueryRestriction implements Serializable {

	private static final long serialVersionUID = 1L;

	public enum RestrictionType {
		TaskQueryRestriction, TaskParentQueryRestriction, TaskRootQueryRestriction, DataObjectQueryRestriction,
		TransitionQueryRestriction, CurrentTransitionQueryRestriction, ParticipantQueryRestriction,
		AggregateQueryRestriction
	}

	/**
	 * Each subclass returns the constant with its own class name; a new subclass needs a new
	 * constant.
	 */
	public abstract RestrictionType getRestrictionType();
}
