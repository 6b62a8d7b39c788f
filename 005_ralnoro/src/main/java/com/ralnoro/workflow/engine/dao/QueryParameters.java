package com.ralnoro.workflow.engine.dao;

import com.ralnoro.workflow.engine.client.QueryComponent;
import com.ralnoro.workflow.engine.client.WorkflowContext;
import com.ralnoro.workflow.engine.client.query.QueryOptionsInterface;
import com.ralnoro.workflow.engine.dao.mybatis.handler.EmptyStringTypeHandler;
import com.ralnoro.workflow.engine.mediation.ACE;
import com.ralnoro.workflow.engine.persistence.impl.PartitionUtils;
import com.ralnoro.workflow.engine.requests.QueryGeneral;
import com.ralnoro.workflow.engine.services.object.impl.ProcessObjectServiceCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Utility class used to get all the query parameters from a process query. 
 */
public class QueryParameters {
	
	// Dot character
	private static final String DOT = ".";
	
	// Space, left and right parentheses, and single-quote characters
	private static final String SINGLE_SPACE  = " ";
	private static final String RIGHT_PAREN   = ")";
	private static final String SINGLE_QUOTE  = "'";
	private static final String LEFT_PAREN    = "(";
	private static final String ROLE_STR      = "role";
	private static final String NAMES         = "names";
	private static final String TYPE          = "type";
	private static final String OR            = "or";
	private static final String AND           = "and";

	/**
	 * One instance serves one query: the counter and value maps below fill up as the criteria
	 * getters run, so reusing an instance for a second query would carry over earlier parameters.
	 */
	private QueryGeneral query = null;
	private WorkflowContext context = null;
	private ProcessObjectServiceCallback processObjectServiceCallback = null;

	private enum ComponentCriteriaType {
		CURRENT_STATUSES,
		STATUS,
		POLICY,
		OPERAND,
		SUBPROCESS,
		PARENT_PROCESS,
		ROOT_PROCESS,
	}
	
	// Counter to use in operand parameter names
	private int operandParameterId = 1;
	// Map of operand values
	private Map<String,Object> operandParameterValues = new HashMap<>();	
	// Map of date and time values
	private Map<String,Object> dateTimeParameterValues = new HashMap<>();	

	/**
	 * Constructor.
	 * @param query Process query.
	 * @param context Workflow context.
	 * @param processObjectServiceCallback Object service callback.
	 */
	public QueryParameters(QueryGeneral query, WorkflowContext context, ProcessObjectServiceCallback processObjectServiceCallback) {
		this.query = query;
		this.context = context;
		this.processObjectServiceCallback = processObjectServiceCallback;
	}

	/**
	 * @return Boolean indicating whether or not only process definitions should be returned.
	 */
	public boolean getIncludeOnlyProcessDefinitions() {
		return query.isMustBeDefinition();
	}

	/**
	 * 
	 * @return Boolean indicating whether or not only process instances should be returned.
	 */
	public boolean getIncludeOnlyProcessInstances() {
		return query.isMustBeInstance();
	}

	/**
	 * 
	 * @return Boolean indicating whether or not only root processes should be returned.
	 */
	public boolean getIncludeOnlyRootProcesses() {
		return query.isMustBeRoot();
	}

	/**
	 * 
	 * @return State for which to return process instances.
	 */
	public Integer getProcessState() {
		return (Integer)query.getParameter("stateEquals", Integer.class);
	}

	/**
	 * @return List of tags.
	 */
	public List<String> getTags() {
		// A missing context yields an empty list, never null, so callers can iterate without a
		// check.
		return null != context ? context.getTags() : new ArrayList<String>();
	}

	/**
	 * @return Operator used to join tags.
	 */
	public String getTagOperator() {
		// Unlike the other context-based getters, this one treats a missing context as a caller
		// error instead of supplying a default.
		if (null == context) {
			throw new IllegalStateException("getTagOperator() invoked with null context!");			
		}

		String operator = AND;
		if (context.tagsAreORed()) {
			operator = OR;
		}

		return operator;
	}

	/**
	 * @return Boolean indicating whether or not only tagged flows should be returned.
	 */
	public boolean getIncludeOnlyTaggedFlows() {
		if (null == context) {
			return false;
		}

		return context.onlyTaggedFlows();
	}

	/**
	 * Gets the various ACE lists (user, users groups, title, users titles) and build the 
	 * corresponding list of maps for the SQL query. Each map contains the key-value pairs 
	 * "type", "names" and "role". "names" value is a Collection in the format required by 
	 * iBatis to iterate over the collection and add each element to the query. 
	 * @return List of maps containing ACE parameters.
	 */
	public List<Map> getAces() {

		// The result is empty, not null, when the query carries no ACEs.
		List<Map> acesList = new ArrayList<Map>();
		List<ACE> aces = query.getACEs();
		if (null != aces) {

			Map<String,Set<String>> roleMapUser  = new HashMap<>();
			Map<String,Set<String>> roleMapGroup = new HashMap<>();
			Map<String,Set<String>> roleMapTitle = new HashMap<>();
			Map<String,Set<String>> roleMapPriv  = new HashMap<>();

			// When expansion is on, each user ACE also matches through the user's groups and
			// titles, so the callback must be present for such queries.
			boolean expandUser = query.isExpandUser();

			Iterator<ACE> it = aces.iterator();
			while (it.hasNext()) {
				ACE ace = it.next();
				String role = ace.getRole();			
				String name = ace.getName();
				// 3 = user, 5 = group, 4 = title, 6 = privilege
				if (ace.getType() == ACE.USER_TYPE) {
					addRole(roleMapUser, role, name);

					if (expandUser) {
						// Must add any groups to which user belongs
						List<String> groups = processObjectServiceCallback.getGroupsForUser(name);
						for (String group : groups) {
							addRole(roleMapGroup, role, group);
						}
						// As well as any titles to which user belongs
						List<String> titles = processObjectServiceCallback.getRolesForUser(name);
						for (String title : titles) {
							addRole(roleMapTitle, role, title);
						}
					}
				} else if (ace.getType() == ACE.GROUP_TYPE) {
					addRole(roleMapGroup, role, name);
				} else if (ace.getType() == ACE.TITLE_TYPE) {
					addRole(roleMapTitle, role, name);
				} else if (ace.getType() == ACE.PRIVILEGE_TYPE) {
					addRole(roleMapPriv, role, name);
				}
			}

			// One map is produced per role and type. The names come from a set, so duplicates
			// collapse before partitioning; the order inside and across maps follows HashMap
			// iteration and is not stable.
			for (String role : roleMapUser.keySet()) {
				Map<String,Object> m = new HashMap<String,Object>();
				m.put(TYPE, new Long(3L)); 
				m.put(ROLE_STR, role);
				// The copy into an ArrayList gives PartitionUtils a list form of the set.
				m.put(NAMES, PartitionUtils.partition(new ArrayList<String>(roleMapUser.get(role)))); 
				acesList.add(m);
			}

			for (String role : roleMapGroup.keySet()) {
				Map<String,Object> m = new HashMap<String,Object>();
				m.put(TYPE, new Long(5L)); 
				m.put(ROLE_STR, role);
				m.put(NAMES, PartitionUtils.partition(new ArrayList<String>(roleMapGroup.get(role)))); 
				acesList.add(m);
			}

			for (String role : roleMapTitle.keySet()) {
				Map<String,Object> m = new HashMap<String,Object>();
				m.put(TYPE, new Long(4L)); 
				m.put(ROLE_STR, role);
				m.put(NAMES, PartitionUtils.partition(new ArrayList<String>(roleMapTitle.get(role)))); 
				acesList.add(m);
			}

			for (String role : roleMapPriv.keySet()) {
				Map<String,Object> m = new HashMap<String,Object>();
				m.put(TYPE, new Long(6L)); 
				m.put(ROLE_STR, role);
				m.put(NAMES, PartitionUtils.partition(new ArrayList<String>(roleMapPriv.get(role)))); 
				acesList.add(m);
			}
		}

		return acesList;
	}
	
	/**
	 * @return SQL where clause containing search criteria on Process (on id and/or label).
	 */
	public String getProcessCriteria() {
		QueryComponent qc = (QueryComponent)query.getParameter("processes", QueryComponent.class);
		return buildProcessCriteria(qc);
	}
	
	/**
	 * @return SQL where clause containing search criteria on statuses.
	 */
	public String getCurrentStatusesCriteria() {
		QueryComponent statuses = (QueryComponent)query.getParameter("currentStatuses", QueryComponent.class);
		return buildComponentCriteria(statuses, "SAS_WF_PROCESS_CURRENT_STATUS", ComponentCriteriaType.CURRENT_STATUSES);
	}
	
	/**
	 * @return SQL where clause containing search criteria on operands.
	 */
	public String getOperandCriteria() {
		QueryComponent operands = (QueryComponent)query.getParameter("operands", QueryComponent.class);
		return buildComponentCriteria(operands, "SAS_WF_OPERAND", ComponentCriteriaType.OPERAND);
	}
	
	/**
	 * @return SQL where clause containing search criteria on associated statuses.
	 */
	public String getAssociatedStatusesCriteria() {
		QueryComponent operands = (QueryComponent)query.getParameter("associatedStatuses", QueryComponent.class);
		return buildComponentCriteria(operands, "SAS_WF_STATUS", ComponentCriteriaType.STATUS);
	}

	/**
	 * @return SQL where clause containing search criteria on associated policies.
	 */
	public String getAssociatedPoliciesCriteria() {
		QueryComponent operands = (QueryComponent)query.getParameter("associatedPolicies", QueryComponent.class);
		return buildComponentCriteria(operands, "SAS_WF_POLICY", ComponentCriteriaType.POLICY);
	}

	/**
	 * @return SQL where clause containing search criteria on associated sub-processes.
	 */
	public String getAssociatedSubProcessesCriteria() {
		QueryComponent operands = (QueryComponent)query.getParameter("associatedSubprocesses", QueryComponent.class);
		return buildComponentCriteria(operands, "SAS_WF_PROCESS", ComponentCriteriaType.SUBPROCESS);
	}

	/**
	 * @return SQL where clause containing search criteria on associated parent processes.
	 */
	public String getAssociatedParentProcessesCriteria() {
		QueryComponent operands = (QueryComponent)query.getParameter("parent", QueryComponent.class);
		return buildComponentCriteria(operands, "SAS_WF_PROCESS", ComponentCriteriaType.PARENT_PROCESS);
	}

	/**
	 * @return SQL where clause containing search criteria on root processes.
	 */
	public String getRootProcessesCriteria() {
		QueryComponent operands = (QueryComponent)query.getParameter("root", QueryComponent.class);
		return buildComponentCriteria(operands, "SAS_WF_PROCESS", ComponentCriteriaType.ROOT_PROCESS);
	}

	/**
	 * 
	 * @return Map containing the operand values.
	 */
	public Map<String,Object> getOperandValues() {
		return operandParameterValues;
	}

	/**
	 * 
	 * @return Map containing the date/time values.
	 */
	public Map<String,Object> getDateTimeValues() {
		return dateTimeParameterValues;
	}

	/**
	 * @return SQL where clause containing search criteria on the process definition.
	 */
	public String getProcessDefinitionCriteria() {

		String hasDefinitionId = (String) query.getParameter("hasDefinitionId", String.class);
		String hasDefinitionLabel = (String) query.getParameter("hasDefinitionLabel", String.class);

		// The definition id and label are each bound as parameters, never concatenated into the
		// SQL text.
		StringBuilder criteria = new StringBuilder(50);

		if (null != hasDefinitionId) {
			criteria.append("D.WORKFLOW_OBJECT_ID = ");
			criteria.append(bindParameter(hasDefinitionId));
		}

		if (null != hasDefinitionLabel) {
			if (criteria.length() > 0) {
				criteria.append(" and ");
			}
			criteria.append("D.LABEL_NM = ");
			criteria.append(bindParameter(hasDefinitionLabel));
		}

		// Null, not an empty string, means that neither filter was given.
		return criteria.length() > 0 ? criteria.toString() : null;
	}

	/**
	 * @return SQL where clause containing search criteria on date/time of process instances.
	 */
	public String getDateTimeCriteria() {
		QueryComponent qc = (QueryComponent)query.getParameter("datetimes", QueryComponent.class);
		return buildDateTimeCriteria(qc);
	}

	/**
	 * @return SQL order by clause containing sorting criteria.
	 */
	public String getOrderByClause() {
		QueryOptionsInterface.SortOrder sortOrder = (QueryOptionsInterface.SortOrder) query.getParameter("sortOrder", QueryOptionsInterface.SortOrder.class);
		QueryOptionsInterface.SortDirection sortDir = (QueryOptionsInterface.SortDirection) query.getParameter("sortDirection", QueryOptionsInterface.SortDirection.class);

		StringBuilder sb = new StringBuilder(35);

		if (null != sortOrder) {

			switch (sortOrder) {

			case ACTIVITY_LABEL :
				sb.append(" order by P.LABEL_NM");
				break;

			case DEFINITION_LABEL :                
				// When only definitions are queried, the row aliased P is itself the definition,
				// so its own label is used.
				if (getIncludeOnlyProcessDefinitions()) {
					sb.append(" order by P.LABEL_NM");
				} else {
					sb.append(" order by RD.LABEL_NM");
				}
				break;
				
			case END_DATE :
				sb.append(" order by P.END_DATE_DTTM");
				break;
				
			case PROCESS_ID :
				sb.append(" order by P.WORKFLOW_OBJECT_ID");
				break;                

			case PROCESS_TITLE :                
				sb.append(" order by R.LABEL_NM");
				break;
				
			case START_DATE :
				sb.append(" order by P.START_DATE_DTTM");
				break;
				
			default :
				// No default
				break;
			}

		}

		// A direction is appended even without a sort order, so a caller passing only a direction
		// gets " asc" or " desc" alone.
		if (null != sortDir) {
			if (sortDir == QueryOptionsInterface.SortDirection.ASCENDING) {
				sb.append(" asc");
			}
			if (sortDir == QueryOptionsInterface.SortDirection.DESCENDING) {
				sb.append(" desc");
			}
		}

		// Null means that no ordering applies.
		return sb.length() > 0 ? sb.toString() : null;
	}
	
	/**
	 * @return Numeric sort order code (1 = definition label, 2 = process title, 0 = other).
	 */
	public int getSortOrder() {
		QueryOptionsInterface.SortOrder sortOrder = (QueryOptionsInterface.SortOrder) query.getParameter("sortOrder", QueryOptionsInterface.SortOrder.class);
		// 0 covers both an absent sort order and every order other than the two listed.
		int order = 0;
		if (null != sortOrder) {
			switch (sortOrder) {
			case DEFINITION_LABEL :                
				order = 1;
				break;
			case PROCESS_TITLE :                
				order = 2;
				break;
			default :
				// No default
				break;
			}
		}
		return order;
	}

	/**
	 * @return Maximum number of items to return.
	 */
	public Integer getMaxItems() {
		Integer maxItems = (Integer) query.getParameter("maxItems", Integer.class);
		if (null == maxItems) {
			// 50 items is the default page size when none is requested.
			maxItems = 50;
		}
		return maxItems;
	}

	/**
	 * @return The offset, in items, where the result set should start. 
	 */
	public Integer getOffset() {
		Integer offset = (Integer) query.getParameter("firstItem", Integer.class);
		if (null == offset) {
			// The default offset is the first item.
			offset = 0;
		}
		return offset;
	}

	/**
	 * @return The requested depth of the returned hierarchical object.
	 */
	public Integer getMaxDepth() {
		Integer maxDepth = (Integer) query.getParameter("depth", Integer.class);
		if (null == maxDepth) {
			maxDepth = 0;
		}
		return maxDepth;
	}

	/**
	 * 
	 * @return Boolean indicating whether or not statuses should be retrieved for a process.
	 */
	public boolean isIncludeStatuses() {
		Boolean includeStatuses = (Boolean) query.getParameter("includeStatuses", Boolean.class);
		if (null == includeStatuses) {
			includeStatuses = false;
		}
		return includeStatuses;
	}

	/**
	 * 
	 * @return Boolean indicating whether or not polices should be retrieved for a process.
	 */
	public boolean isIncludePolicies() {
		Boolean includePolicies = (Boolean) query.getParameter("includePolicies", Boolean.class);
		if (null == includePolicies) {
			includePolicies = false;
		}
		return includePolicies;
	}

	/**
	 * 
	 * @return Boolean indicating whether or not operands should be retrieved for a process.
	 */
	public boolean isIncludeOperands() {
		Boolean includeOperands = (Boolean) query.getParameter("includeOperands", Boolean.class);
		if (null == includeOperands) {
			includeOperands = false;
		}
		return includeOperands;
	}

	/**
	 * 
	 * @return Boolean indicating whether or not the parent process should be retrieved for a sub-process.
	 */
	public boolean isIncludeParent() {
		Boolean includeParent = (Boolean) query.getParameter("includeParent", Boolean.class);
		if (null == includeParent) {
			includeParent = false;
		}
		return includeParent;
	}

	/**
	 * Adds the name to a list of name for the same role
	 * 
	 * @param roleMap
	 * 		map of <role, list(name)>
	 * @param role
	 * 		role
	 * @param name
	 * 		name to add for this role
	 */
	private void addRole(Map<String,Set<String>> roleMap, String role, String name) {
		// The set makes repeated names for a role collapse to one entry. The put is needed because
		// a newly created set is not yet in the map.
		Set<String> names = roleMap.get(role);
		if (null == names) {
			names = new HashSet<String>();
		}
		names.add(name);
		roleMap.put(role, names);
	}

	/**
	 * Registers the value as a bound operand parameter and returns its placeholder.
	 */
	private String bindParameter(String value) {
		// For example, with the counter at 1 this stores the value under operandParam1 and returns
		// "#{operandValues.operandParam1}". The value reaches the database only as a bound
		// parameter.
		String parameterName = "operandParam" + operandParameterId++;
		operandParameterValues.put(parameterName, value);
		return "#{operandValues." + parameterName + "}";
	}

	/**
	 * 
	 * @param qc Query component to build where clause from.
	 * @return SQL criteria.
	 */
	private String buildProcessCriteria(QueryComponent qc) {
		
		// A component with neither a key nor children produces null, and a null sub-result is
		// skipped by the parent.
		if ((null != qc) && (null != qc.getKey() || qc.getComponents().hasNext())) {
		
			String key = qc.getKey();
			int aggregator = qc.getAggregation();
									
			List<String> criterias = new ArrayList<>();

			if (null != key) {
				StringBuilder builder = new StringBuilder(32);
				// Only type 1 (id) and type 2 (title) are accepted. Any other type fails the whole
				// query rather than being ignored.
				switch (qc.getType()) {
	
				case 1 : // id
					builder.append("P.WORKFLOW_OBJECT_ID");
					break;
					
				case 2 : // title
					builder.append("P.LABEL_NM");
					break;
					
				default :
					throw new IllegalArgumentException("Unsupported QueryComponent type: " + qc.getType());
				}
				builder.append(" = ");
				builder.append(bindParameter(key));

				criterias.add(builder.toString());					
			}
						
			Iterator<QueryComponent> subcomponentIter = qc.getComponents();
			while (subcomponentIter.hasNext()) {
				// Each child's criteria are wrapped in parentheses, so a nested aggregation keeps
				// its own and/or grouping.
				String subCriteria = buildProcessCriteria(subcomponentIter.next());
				if (null != subCriteria) {
					StringBuilder builder = new StringBuilder(32);
					builder.append(LEFT_PAREN);
					builder.append(subCriteria);
					builder.append(RIGHT_PAREN);
					criterias.add(builder.toString());
				}				
			}
			
			String criteria = null;
			if (!criterias.isEmpty()) {
				// A lone criterion is returned bare. The aggregator is read only when two or more
				// criteria must be joined, so an unsupported aggregator fails only in that case.
				if (1 == criterias.size()) {
					criteria = criterias.get(0);
				} else {
					
					String operator = null;
					
					switch (aggregator) {
					
					case 0 : // and
						operator = AND;
						break;
						
					case 1 : // or
						operator = OR;
						break;
						
					default :
						throw new IllegalArgumentException("Unsupported Aggregator: " + aggregator);						
					}
					
					Iterator<String> criteriasIter = criterias.iterator();
					
					StringBuilder builder = new StringBuilder(32);
					// With the "and" aggregator, key K and children A and B give "P.LABEL_NM =
					// #{...} and (A) and (B)".
					while (criteriasIter.hasNext()) { 
						builder.append(criteriasIter.next());
						if (criteriasIter.hasNext()) {
							builder.append(SINGLE_SPACE);
							builder.append(operator);
							builder.append(SINGLE_SPACE);
						}
					}
					criteria = builder.toString();
				}
			}
			return criteria;	
		}
		return null;
	}

	/**
	 * 
	 * @param qc Query component to build where clause from.
	 * @param table Table from where data should be fetched.
	 * @param ccType Kind of component the criteria are built for.
	 * @return SQL criteria.
	 */
	private String buildComponentCriteria(QueryComponent qc, String table, ComponentCriteriaType ccType) {
			
		// Each key or value becomes an "exists" subquery on the given table aliased T, correlated
		// with the outer process row P.
		if ((null != qc) && (null != qc.getKey() || qc.getComponents().hasNext()
				|| (ComponentCriteriaType.OPERAND == ccType && null != qc.getValue()))) {
		
			String key = qc.getKey();
			Object value = qc.getValue();
			int aggregator = qc.getAggregation();
						
			Iterator<QueryComponent> subcomponentIter = qc.getComponents();
			
			List<String> criterias = new ArrayList<>();
			
			StringBuilder builder = new StringBuilder(50);
			
			boolean hasSubcomponents = subcomponentIter.hasNext();
			if (hasSubcomponents) {
				builder.append(LEFT_PAREN);
			}
			
			String tableAlias = null;
			
			if ((null != key) || (null != value)) {
				
				builder.append("exists (select 1 from ");
				builder.append(table);
				builder.append(SINGLE_SPACE);
				
				builder.append('T');
				
				if (ComponentCriteriaType.CURRENT_STATUSES == ccType) {
					// Current statuses are matched through the joined status table, so their id or
					// label is compared on S rather than T.
					builder.append(" inner join SAS_WF_STATUS S ON T.STATUS_ID = S.REAL_ID");
				}
				
				builder.append(SINGLE_SPACE);
				
				if (null != key) {

					String column = null;
					switch (qc.getType()) {
					
					case 1 : // id
						column = "WORKFLOW_OBJECT_ID";
						break;
						
					case 2 : // title
						column = "LABEL_NM";
						break;
						
					default :
						throw new IllegalArgumentException("Unsupported QueryComponent type: " + qc.getType());						
					}
					
					tableAlias = ComponentCriteriaType.CURRENT_STATUSES != ccType ? "T" : "S";

					builder.append("where ");
					builder.append(tableAlias);
					builder.append(DOT);
					builder.append(column);
					builder.append(" = ");
					builder.append(bindParameter(key));
					
					
					// The correlation column depends on the relation: children point to P by
					// PARENT_ID, while the parent and root are found through P's own PARENT_ID and
					// ROOT_PROCESS_ID.
					builder.append(" and ");
					if (ComponentCriteriaType.SUBPROCESS == ccType) {
						builder.append("T.PARENT_ID = P.REAL_ID");
					} else if (ComponentCriteriaType.PARENT_PROCESS == ccType) {
						builder.append("T.REAL_ID = P.PARENT_ID");
					} else if (ComponentCriteriaType.ROOT_PROCESS == ccType) {
						builder.append("T.REAL_ID = P.ROOT_PROCESS_ID");
					} else {
						builder.append("T.PROCESS_ID = P.REAL_ID");
					}
				} else if (ComponentCriteriaType.OPERAND == ccType) {
					// A value without a key is matched on any operand of the process.
					tableAlias = "T";
					builder.append("where T.PROCESS_ID = P.REAL_ID and");
				}
			}

			// The operand predicate is appended inside the same subquery, after the key condition,
			// using the alias chosen above.
			if (ComponentCriteriaType.OPERAND == ccType) {
				String criteria = buildOperandCriteria(qc, tableAlias);
				if (null != criteria) {
					builder.append(SINGLE_SPACE);
					builder.append(criteria);
				}
			}
			
			if ((null != key) || (null != value)) {
				builder.append(RIGHT_PAREN);
				criterias.add(builder.toString());					
			}
						
			while (subcomponentIter.hasNext()) {
				// Children are built with the same table and type, so a nested tree stays within
				// one kind of association.
				String subCriteria = buildComponentCriteria(subcomponentIter.next(), table, ccType);
				if (null != subCriteria) {
					StringBuilder sb = new StringBuilder(32);
					sb.append(LEFT_PAREN);
					sb.append(subCriteria);
					sb.append(RIGHT_PAREN);
					if (hasSubcomponents && !subcomponentIter.hasNext() && ((null != key) || (null != value))) {
						sb.append(RIGHT_PAREN);
					}
					criterias.add(sb.toString());
				}				
			}
			
			String criteria = null;
			if (!criterias.isEmpty()) {
				if (1 == criterias.size()) {
					criteria = criterias.get(0);
				} else {
					
					String operator = null;
					
					// An aggregator other than 0 or 1 throws only when there are at least two
					// criteria to join.
					switch (aggregator) {
					
					case 0 : // and
						operator = AND;
						break;
						
					case 1 : // or
						operator = OR;
						break;
						
					default :
						throw new IllegalArgumentException("Unsupported Aggregator: " + aggregator);						
					}
					
					Iterator<String> criteriasIter = criterias.iterator();
					
					StringBuilder sb = new StringBuilder(32);
					while (criteriasIter.hasNext()) { 
						sb.append(criteriasIter.next());
						if (criteriasIter.hasNext()) {
							sb.append(SINGLE_SPACE);
							sb.append(operator);
							sb.append(SINGLE_SPACE);
						}
					}
					criteria = sb.toString();
				}
			}
			return criteria;		
		}
		return null;
	}
	
	/**
	 * 
	 * @param qc Query component to build where clause from.
	 * @param tableAlias Alias of the table from which data should be fetched.
	 * @return SQL criteria.
	 */
	private String buildOperandCriteria(QueryComponent qc, String tableAlias) {
		
		String key = qc.getKey();
		Object value = qc.getValue();
		int relation = qc.getRelation();
		
		StringBuilder builder = new StringBuilder(50);

		// The leading "and" chains this predicate after the key condition of the surrounding where
		// clause; when there is no key, none is added.
		if (null != key) {
			builder.append(" and ");
		}
		
		// The column follows the runtime type of the value: Date goes to the date column, any
		// Number to the number column, and everything else, including null, to the text column.
		String column;
		if (value instanceof Date) {
			column = "DATE_VALUE_DTTM";
		} else if (value instanceof Number) {
			column = "NUMBER_VALUE_NO";
		} else {
			column = "INDEX_VALUE_TXT";
		}

		String relationOperator;
		switch (relation) {

		case 0 : // equal
			// A null value with the equal relation yields "is null", since "= null" would never
			// match in SQL.
			if (null == value) {
				relationOperator = "is";
			} else {
				relationOperator = "=";
			}
			break;

		case 1 : // like
			relationOperator = "like";
			break;

		case 2 : // less
			relationOperator = "<";
			break;

		case 3 : // less or equal
			relationOperator = "<=";
			break;

		case 4 : // greater
			relationOperator = ">";
			break;

		case 5 : // greater or equal
			relationOperator = ">=";
			break;

		case 6 : // not equal
			relationOperator = "<>";
			break;

		// An unknown relation leaves the operator empty instead of throwing.
		default :
			relationOperator = "";
			break;
		}
		
		builder.append(tableAlias);
		builder.append(DOT);	
		builder.append(column);
		builder.append(SINGLE_SPACE);
		builder.append(relationOperator);
		builder.append(SINGLE_SPACE);

		if (null != value) {
			String operandParameterName = "operandParam" + operandParameterId++;
			// Only text values are escaped through EmptyStringTypeHandler, which relies on the
			// value being a String for this column.
			if ("INDEX_VALUE_TXT".equals(column)) {
				operandParameterValues.put(operandParameterName, EmptyStringTypeHandler.getEscapedValue((String)value));
			} else {
				operandParameterValues.put(operandParameterName, value);
			}
			
			builder.append("#{operandValues.");
			builder.append(operandParameterName);
			builder.append('}');
		} else {
			builder.append("null");
		}
		
		return builder.toString();
	}

	/**
	 * 
	 * @param qc Query component to build where clause from.
	 * @return SQL criteria.
	 */
	private String buildDateTimeCriteria(QueryComponent qc) {
		
		// Only a null component returns early; a component with an unhandled type still
		// contributes its children.
		if (null == qc) {
			return null;
		}

		int relation = qc.getRelation();
		Object value = qc.getValue();

		int aggregator = qc.getAggregation();

		List<String> criterias = new ArrayList<>();
					
		// Get process table column
		StringBuilder builder = new StringBuilder(75);

		int qcType = qc.getType();
		// Types 3 to 6 select a process date column. Any other type adds no predicate of its own
		// at this level.
		switch (qcType) {

		case 3 : // end date
			builder.append("P.END_DATE_DTTM");
			break;

		case 4 : // start date
			builder.append("P.START_DATE_DTTM");
			break;

		case 5 : // due date
			builder.append("P.DUE_DATE_DTTM");
			break;

		case 6 : // schedule date
			builder.append("P.SCHEDULED_DATE_DTTM");
			break;

		default :
			break;
		}

		if (builder.length() > 0) {

			// Get relational operator
			switch (relation) {

			case 0 : // equal
				builder.append(" = ");
				break;

			case 1 : // like
				builder.append(" like ");
				break;

			case 2 : // less
				builder.append(" < ");
				break;

			case 3 : // less or equal
				builder.append(" <= ");
				break;

			case 4 : // greater
				builder.append(" > ");
				break;

			case 5 : // greater or equal
				builder.append(" >= ");
				break;

			case 6 : // not equal
				builder.append(" <> ");
				break;

			default :
				// No default
				break;
			}

			String dateTimeParameterName = "operandParam" + operandParameterId++;
			dateTimeParameterValues.put(dateTimeParameterName, (null != value) ? value : "null");
			
			// For like, percent signs are placed around the placeholder in the SQL text.
			if (relation == 1) {
				builder.append('%');
			}
			builder.append("#{dateTimeValues.");
			builder.append(dateTimeParameterName);
			builder.append('}');
			if (relation == 1) {
				builder.append('%');
			}
			
			criterias.add(builder.toString());					
		}
				
		Iterator<QueryComponent> subcomponentIter = qc.getComponents();
		while (subcomponentIter.hasNext()) {
			String subCriteria = buildDateTimeCriteria(subcomponentIter.next());
			if (null != subCriteria) {
				StringBuilder sb = new StringBuilder(32);
				sb.append(LEFT_PAREN);
				sb.append(subCriteria);
				sb.append(RIGHT_PAREN);
				criterias.add(sb.toString());
			}				
		}
		
		// Siblings are joined with the aggregator exactly as in the process criteria, each child
		// wrapped in parentheses.
		String criteria = null;
		if (!criterias.isEmpty()) {
			if (1 == criterias.size()) {
				criteria = criterias.get(0);
			} else {
				
				String operator = null;
				
				switch (aggregator) {
				
				case 0 : // and
					operator = AND;
					break;
					
				case 1 : // or
					operator = OR;
					break;
					
				default :
					throw new IllegalArgumentException("Unsupported Aggregator: " + aggregator);						
				}
				
				Iterator<String> criteriasIter = criterias.iterator();
				
				StringBuilder sb = new StringBuilder(32);
				while (criteriasIter.hasNext()) { 
					sb.append(criteriasIter.next());
					if (criteriasIter.hasNext()) {
						sb.append(SINGLE_SPACE);
						sb.append(operator);
						sb.append(SINGLE_SPACE);
					}
				}
				criteria = sb.toString();
			}
		}
		return criteria;		
	}

}
