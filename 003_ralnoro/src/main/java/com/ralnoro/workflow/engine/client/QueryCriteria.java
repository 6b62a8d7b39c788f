/*
 * Holds the criteria and options of a workflow query as protected fields with plain getters and
 * setters, and checks or defaults none of them. Boolean and Integer wrappers let each field stay
 * null as well as hold a value, and the QueryComponent fields hold trees of keys joined by AND or
 * OR. The object is Serializable, so every field type must be serializable too.
 */
package com.ralnoro.workflow.engine.client;

import com.ralnoro.workflow.engine.client.query.QueryOptionsInterface.SortDirection;
import com.ralnoro.workflow.engine.client.query.QueryOptionsInterface.SortOrder;
import com.ralnoro.workflow.engine.mediation.ACE;

import java.io.Serializable;
import java.util.List;

/**
 * What a query of the workflow engine asks for: the processes to match and
 * the parts of them to return. A criterion that is null is not used.
 */
public class QueryCriteria implements Serializable {

	/**
	 * A fixed id keeps serialized criteria readable after compatible changes to the fields.
	 */
	private static final long serialVersionUID = 7711006180592036744L;

	/**
	 * The list is held by reference: setACEs stores the caller's list and getACEs returns that
	 * same list, so changes to it change these criteria.
	 */
	protected List<ACE> aces;
	/**
	 * Boolean wrappers give three states: null, true and false.
	 */
	protected Boolean expandUser;
	protected Boolean mustBeDefinition;
	protected Boolean mustBeInstance;
	protected Boolean mustBeRoot;
	/**
	 * Integer so that null can stand apart from any state number.
	 */
	protected Integer stateEquals;
	/**
	 * Each component may carry sub-components joined by QueryComponent.AND or OR.
	 */
	protected QueryComponent statuses;
	protected QueryComponent associatedStatuses;
	protected QueryComponent associatedPolicies;
	protected QueryComponent associatedSubprocesses;
	protected QueryComponent associatedOperands;
	protected QueryComponent parent;
	protected QueryComponent root;
	/**
	 * Plain strings, not WorkflowObjectIds, so no conversion happens here.
	 */
	protected String hasDefinitionId;
	protected String hasDefinitionLabel;
	protected Integer depth;
	protected Boolean includeOperands;
	protected Boolean includeStatuses;
	protected Boolean includePolicies;
	protected Boolean includeParent;
	/**
	 * Integers that stay null until set; no range is checked, so zero or negative values are kept
	 * as given.
	 */
	protected Integer maxItems;
	protected Integer firstItem;
	/**
	 * Its getter is getGetThinProcesses because the field name itself starts with get.
	 */
	protected Boolean getThinProcesses;
	/**
	 * Values of the enums in QueryOptionsInterface, such as START_DATE and ASCENDING; null until
	 * set.
	 */
	protected SortOrder sortOrder;
	protected SortDirection sortDirection;
	/**
	 * Date criteria as a QueryComponent tree, like statuses and the associated components above.
	 */
	protected QueryComponent datetimes;
	protected QueryComponent processes;

	/**
	 * Returns the stored list itself, or null if none was set.
	 */
	public List<ACE> getACEs() {
		return aces;
	}

	public void setACEs(List<ACE> aces) {
		this.aces = aces;
	}

	public Boolean getExpandUser() {
		return expandUser;
	}

	public void setExpandUser(Boolean expandUser) {
		this.expandUser = expandUser;
	}

	public Boolean getMustBeDefinition() {
		return mustBeDefinition;
	}

	public void setMustBeDefinition(Boolean mustBeDefinition) {
		this.mustBeDefinition = mustBeDefinition;
	}

	public Boolean getMustBeInstance() {
		return mustBeInstance;
	}

	public void setMustBeInstance(Boolean mustBeInstance) {
		this.mustBeInstance = mustBeInstance;
	}

	public Boolean getMustBeRoot() {
		return mustBeRoot;
	}

	public void setMustBeRoot(Boolean mustBeRoot) {
		this.mustBeRoot = mustBeRoot;
	}

	public Integer getStateEquals() {
		return stateEquals;
	}

	public void setStateEquals(Integer stateEquals) {
		this.stateEquals = stateEquals;
	}

	public QueryComponent getStatuses() {
		return statuses;
	}

	public void setStatuses(QueryComponent statuses) {
		this.statuses = statuses;
	}

	public QueryComponent getAssociatedStatuses() {
		return associatedStatuses;
	}

	public void setAssociatedStatuses(QueryComponent associatedStatuses) {
		this.associatedStatuses = associatedStatuses;
	}

	public QueryComponent getAssociatedPolicies() {
		return associatedPolicies;
	}

	public void setAssociatedPolicies(QueryComponent associatedPolicies) {
		this.associatedPolicies = associatedPolicies;
	}

	public QueryComponent getAssociatedSubprocesses() {
		return associatedSubprocesses;
	}

	public void setAssociatedSubprocesses(QueryComponent associatedSubprocesses) {
		this.associatedSubprocesses = associatedSubprocesses;
	}

	public QueryComponent getAssociatedOperands() {
		return associatedOperands;
	}

	public void setAssociatedOperands(QueryComponent associatedOperands) {
		this.associatedOperands = associatedOperands;
	}

	public QueryComponent getParent() {
		return parent;
	}

	public void setParent(QueryComponent parent) {
		this.parent = parent;
	}

	public QueryComponent getRoot() {
		return root;
	}

	public void setRoot(QueryComponent root) {
		this.root = root;
	}

	public String getHasDefinitionId() {
		return hasDefinitionId;
	}

	public void setHasDefinitionId(String hasDefinitionId) {
		this.hasDefinitionId = hasDefinitionId;
	}

	public String getHasDefinitionLabel() {
		return hasDefinitionLabel;
	}

	public void setHasDefinitionLabel(String hasDefinitionLabel) {
		this.hasDefinitionLabel = hasDefinitionLabel;
	}

	public Integer getDepth() {
		return depth;
	}

	public void setDepth(Integer depth) {
		this.depth = depth;
	}

	public Boolean getIncludeOperands() {
		return includeOperands;
	}

	public void setIncludeOperands(Boolean includeOperands) {
		this.includeOperands = includeOperands;
	}

	public Boolean getIncludeStatuses() {
		return includeStatuses;
	}

	public void setIncludeStatuses(Boolean includeStatuses) {
		this.includeStatuses = includeStatuses;
	}

	public Boolean getIncludePolicies() {
		return includePolicies;
	}

	public void setIncludePolicies(Boolean includePolicies) {
		this.includePolicies = includePolicies;
	}

	public Boolean getIncludeParent() {
		return includeParent;
	}

	public void setIncludeParent(Boolean includeParent) {
		this.includeParent = includeParent;
	}

	public Integer getMaxItems() {
		return maxItems;
	}

	public void setMaxItems(Integer maxItems) {
		this.maxItems = maxItems;
	}

	public Integer getFirstItem() {
		return firstItem;
	}

	public void setFirstItem(Integer firstItem) {
		this.firstItem = firstItem;
	}

	/**
	 * The doubled get comes from the bean naming of the getThinProcesses field.
	 */
	public Boolean getGetThinProcesses() {
		return getThinProcesses;
	}

	public void setGetThinProcesses(Boolean getThinProcesses) {
		this.getThinProcesses = getThinProcesses;
	}

	public SortOrder getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(SortOrder sortOrder) {
		this.sortOrder = sortOrder;
	}

	public SortDirection getSortDirection() {
		return sortDirection;
	}

	public void setSortDirection(SortDirection sortDirection) {
		this.sortDirection = sortDirection;
	}

	public QueryComponent getDatetimes() {
		return datetimes;
	}

	public void setDatetimes(QueryComponent datetimes) {
		this.datetimes = datetimes;
	}

	/**
	 * Returns the stored component tree, not a copy.
	 */
	public QueryComponent getProcesses() {
		return processes;
	}

	/**
	 * Stores the caller's component, so components added to it later still reach this query.
	 */
	public void setProcesses(QueryComponent processes) {
		this.processes = processes;
	}
}
