/*
 * Request for a general process query. Each setter stores one criterion under the parameter name
 * the query service reads, and a null value removes it, so that criterion is not applied. Only the
 * ACEs have a getter for their value; the Boolean criteria are read back through
 * getBooleanParameter.
 */
package com.ralnoro.workflow.engine.requests;

import com.ralnoro.workflow.engine.client.QueryComponent;
import com.ralnoro.workflow.engine.client.query.QueryOptionsInterface.SortDirection;
import com.ralnoro.workflow.engine.client.query.QueryOptionsInterface.SortOrder;
import com.ralnoro.workflow.engine.mediation.ACE;

import java.util.List;

/**
 * A request for a general query of processes. Each criterion is a parameter,
 * named as the query service reads it; a criterion that isn't set is not used.
 */
public class QueryGeneral extends WorkflowRequest {

	private static final long serialVersionUID = -1930786012734536315L;

	public static final String ACES_PARM_NAME = "aces";

	/**
	 * @return the ACEs a matching process must have, or null
	 */
	@SuppressWarnings("unchecked")
	public List<ACE> getACEs() {
		// Returns null when the parameter is unset or not a List; the element type is not checked.
		return (List<ACE>) getParameter(ACES_PARM_NAME, List.class);
	}

	public void setACEs(List<ACE> aces) {
		setParameter(ACES_PARM_NAME, aces);
	}

	/**
	 * Boolean wrappers let a caller pass null to drop the criterion, which differs from passing
	 * false: false stays stored.
	 */
	public void setExpandUser(Boolean value) {
		setParameter("expandUser", value);
	}

	public void setMustBeDefinition(Boolean value) {
		setParameter("mustBeDefinition", value);
	}

	public void setMustBeInstance(Boolean value) {
		setParameter("mustBeInstance", value);
	}

	public void setMustBeRoot(Boolean value) {
		setParameter("mustBeRoot", value);
	}

	public void setStateEquals(Integer value) {
		setParameter("stateEquals", value);
	}

	/**
	 * Stored under currentStatuses, not a name matching the method; the service reads that key.
	 */
	public void setStatuses(QueryComponent value) {
		setParameter("currentStatuses", value);
	}

	/**
	 * Stored under associatedStatuses, plural, unlike the method name.
	 */
	public void setAssociatedStatus(QueryComponent value) {
		setParameter("associatedStatuses", value);
	}

	public void setAssociatedPolicies(QueryComponent value) {
		setParameter("associatedPolicies", value);
	}

	public void setAssociatedSubprocesses(QueryComponent value) {
		setParameter("associatedSubprocesses", value);
	}

	public void setOperands(QueryComponent value) {
		setParameter("operands", value);
	}

	public void setParent(QueryComponent value) {
		setParameter("parent", value);
	}

	public void setRoot(QueryComponent value) {
		setParameter("root", value);
	}

	public void setHasDefinitionId(String value) {
		setParameter("hasDefinitionId", value);
	}

	public void setHasDefinitionLabel(String value) {
		setParameter("hasDefinitionLabel", value);
	}

	public void setDepth(Integer value) {
		setParameter("depth", value);
	}

	public void setIncludeOperands(Boolean value) {
		setParameter("includeOperands", value);
	}

	public void setIncludeStatuses(Boolean value) {
		setParameter("includeStatuses", value);
	}

	public void setIncludePolicies(Boolean value) {
		setParameter("includePolicies", value);
	}

	public void setIncludeParent(Boolean value) {
		setParameter("includeParent", value);
	}

	/**
	 * Paging: maxItems and firstItem are stored as given, with no range check here.
	 */
	public void setMaxItems(Integer value) {
		setParameter("maxItems", value);
	}

	public void setFirstItem(Integer value) {
		setParameter("firstItem", value);
	}

	public void setGetThinProcesses(Boolean value) {
		setParameter("getThinProcesses", value);
	}

	public void setSortOrder(SortOrder value) {
		setParameter("sortOrder", value);
	}

	public void setSortDirection(SortDirection value) {
		setParameter("sortDirection", value);
	}

	public void setDatetimes(QueryComponent value) {
		setParameter("datetimes", value);
	}

	public void setProcesses(QueryComponent value) {
		setParameter("processes", value);
	}

	/**
	 * Each is-method returns false when the parameter is unset, so an unset flag and one set to
	 * false read the same.
	 */
	public boolean isExpandUser() {
		return getBooleanParameter("expandUser");
	}

	public boolean isMustBeDefinition() {
		return getBooleanParameter("mustBeDefinition");
	}

	public boolean isMustBeInstance() {
		return getBooleanParameter("mustBeInstance");
	}

	public boolean isMustBeRoot() {
		return getBooleanParameter("mustBeRoot");
	}

	public boolean isGetThinProcesses() {
		return getBooleanParameter("getThinProcesses");
	}

}
