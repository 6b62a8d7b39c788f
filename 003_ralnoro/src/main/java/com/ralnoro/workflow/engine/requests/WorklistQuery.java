/*
 * Request for the work list. The ACEs, operand labels, filter and sort choices are stored as
 * optional parameters and read back only if set with the matching type. The include and onlyIds
 * flags are stored as Booleans and read back as false when unset, so a caller that sets none of
 * them gets every flag false.
 */
package com.ralnoro.workflow.engine.requests;

import com.ralnoro.workflow.engine.client.query.QueryOptionsInterface.QueryFilter;
import com.ralnoro.workflow.engine.client.query.QueryOptionsInterface.SortDirection;
import com.ralnoro.workflow.engine.client.query.QueryOptionsInterface.SortOrder;
import com.ralnoro.workflow.engine.mediation.ACE;

import java.util.Set;

/**
 * A request for the work list: the tasks that the participants in the ACEs may work on,
 * with the parts of each task to return.
 */
public class WorklistQuery extends WorkflowRequest {

	private static final long serialVersionUID = 3541417005063598451L;

	/**
	 * Null removes the parameter; any array, even an empty one, is stored as is.
	 */
	public void setACEs(ACE[] value) {
		setParameter("aces", value);
	}

	public ACE[] getACEs() {
		// Returns null unless the stored value is an ACE array or an array of an ACE subtype.
		return (ACE[]) getParameter("aces", ACE[].class);
	}

	public void setOperandLabels(Set<String> value) {
		setParameter("operandLabels", value);
	}

	public Set<String> getOperandLabels() {
		// Only the Set type is checked, not that its elements are strings.
		return (Set<String>) getParameter("operandLabels", Set.class);
	}

	public void setQueryFilter(QueryFilter value) {
		setParameter("queryFilter", value);
	}

	public QueryFilter getQueryFilter() {
		return (QueryFilter) getParameter("queryFilter", QueryFilter.class);
	}

	public void setSortOrder(SortOrder value) {
		setParameter("sortOrder", value);
	}

	public SortOrder getSortOrder() {
		return (SortOrder) getParameter("sortOrder", SortOrder.class);
	}

	public void setSortDirection(SortDirection value) {
		setParameter("sortDirection", value);
	}

	public SortDirection getSortDirection() {
		return (SortDirection) getParameter("sortDirection", SortDirection.class);
	}

	/**
	 * A primitive argument is always boxed and stored, so false is kept as a parameter rather than
	 * removed.
	 */
	public void setIncludeCurrentStatuses(boolean value) {
		setParameter("includeCurrentStatuses", Boolean.valueOf(value));
	}

	/**
	 * Returns false both when set to false and when never set.
	 */
	public boolean isIncludeCurrentStatuses() {
		return getBooleanParameter("includeCurrentStatuses");
	}

	public void setIncludeDefIds(boolean value) {
		setParameter("includeDefIds", Boolean.valueOf(value));
	}

	public boolean isIncludeDefIds() {
		return getBooleanParameter("includeDefIds");
	}

	public void setIncludeDefLabels(boolean value) {
		setParameter("includeDefLabels", Boolean.valueOf(value));
	}

	public boolean isIncludeDefLabels() {
		return getBooleanParameter("includeDefLabels");
	}

	public void setIncludeOperandValues(boolean value) {
		setParameter("includeOperandValues", Boolean.valueOf(value));
	}

	public boolean isIncludeOperandValues() {
		return getBooleanParameter("includeOperandValues");
	}

	public void setIncludeOperands(boolean value) {
		setParameter("includeOperands", Boolean.valueOf(value));
	}

	public boolean isIncludeOperands() {
		return getBooleanParameter("includeOperands");
	}

	public void setIncludeTitles(boolean value) {
		setParameter("includeTitles", Boolean.valueOf(value));
	}

	public boolean isIncludeTitles() {
		return getBooleanParameter("includeTitles");
	}

	/**
	 * Read back through getBooleanParameter, like the include flags: false when never set.
	 */
	public void setOnlyIds(boolean value) {
		setParameter("onlyIds", Boolean.valueOf(value));
	}

	public boolean isOnlyIds() {
		return getBooleanParameter("onlyIds");
	}

}
