package com.ralnoro.workflow.framework.client;

import java.util.ArrayList;
import java.util.List;

/**
 * Restricts the tasks to those with one of the participants. With expandUser a user also matches
 * through his groups and organizational roles.
 */
public class ParticipantQueryRestriction extends QueryRestriction {

	private static final long serialVersionUID = 1L;

	private List<Participant> participants = new ArrayList<Participant>();

	private boolean expandUser;

	/**
	 * Copies the given list, so later changes to the caller's list do not reach this restriction;
	 * a null list throws NullPointerException.
	 */
	public ParticipantQueryRestriction(List<Participant> participants, boolean expandUser) {
		this.participants.addAll(participants);
		this.expandUser = expandUser;
	}

	/**
	 * The copy itself is returned and can be changed.
	 */
	public List<Participant> getParticipants() {
		return participants;
	}

	public boolean isExpandUser() {
		return expandUser;
	}

	@Override
	public RestrictionType getRestrictionType() {
		return RestrictionType.ParticipantQueryRestriction;
	}
}
