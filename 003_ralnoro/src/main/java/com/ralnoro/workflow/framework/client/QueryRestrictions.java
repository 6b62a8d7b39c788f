package com.ralnoro.workflow.framework.client;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The restrictions of a task query, all of which a task must match, and whether only root tasks
 * are returned.
 */
public class QueryRestrictions implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<QueryRestriction> queryRestrictions = new ArrayList<QueryRestriction>();

	private boolean rootOnly;

	/**
	 * Copies the list; a null list throws NullPointerException, and an empty list restricts
	 * nothing.
	 */
	public QueryRestrictions(List<QueryRestriction> queryRestrictions, boolean rootOnly) {
		this.queryRestrictions.addAll(queryRestrictions);
		this.rootOnly = rootOnly;
	}

	/**
	 * The copy itself is returned and can be changed.
	 */
	public List<QueryRestriction> getQueryRestrictions() {
		return queryRestrictions;
	}

	public boolean isRootOnly() {
		return rootOnly;
	}
}
