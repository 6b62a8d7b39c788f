package com.ralnoro.workflow.framework.client;

import java.util.ArrayList;
import java.util.List;

/**
 * Combines restrictions: with ALL a task must match every one of them, with ANY one of them.
 */
public class AggregateQueryRestriction extends QueryRestriction {

	private static final long serialVersionUID = 1L;

	/**
	 * The aggregates; the value is the SQL operator.
	 */
	public enum Aggregate {
		/**
		 * ALL joins the restrictions with and, ANY joins them with or.
		 */
		ALL("and"), ANY("or");

		private final String value;

		Aggregate(String value) {
			this.value = value;
		}

		public String value() {
			return value;
		}
	}

	private Aggregate aggregate;

	private List<QueryRestriction> queryRestrictions = new ArrayList<QueryRestriction>();

	public AggregateQueryRestriction(Aggregate aggregate, List<QueryRestriction> queryRestrictions) {
		this.aggregate = aggregate;
		// The restrictions are copied into this list, so later changes to the caller's list do not
		// reach this restriction. A null list throws NullPointerException.
		this.queryRestrictions.addAll(queryRestrictions);
	}

	public Aggregate getAggregate() {
		return aggregate;
	}

	public List<QueryRestriction> getQueryRestrictions() {
		// This is the live list, so adding to it changes the restriction.
		return queryRestrictions;
	}

	@Override
	public RestrictionType getRestrictionType() {
		return RestrictionType.AggregateQueryRestriction;
	}
}
