/*
 * Builds the text of a MyBatis-style SQL select that returns the WORKFLOW_OBJECT_ID of process
 * rows, together with a map of the values its named markers refer to. A build call resets the
 * shared state, then writes the base select and any sort joins. It adds fixed filters and tag
 * filters from the query options, then one " and " clause per query restriction. Each restriction
 * is turned into SQL by a type-specific generateWhereExpression overload, which calls bindValue to
 * store every value under a fresh key. A participant restriction sets a flag that decides whether
 * a placeholder token becomes an inner join on the access control entry table. Options and
 * restrictions must be set before building, and getSelectStmtValues reflects only the most recent
 * build.
 */
package com.ralnoro.workflow.engine.dao;

import com.ralnoro.workflow.engine.dao.mybatis.handler.EmptyStringTypeHandler;
import com.ralnoro.workflow.engine.services.object.impl.ProcessObjectServiceCallback;
import com.ralnoro.workflow.framework.client.AggregateQueryRestriction;
import com.ralnoro.workflow.framework.client.CurrentTransitionQueryRestriction;
import com.ralnoro.workflow.framework.client.DataObjectQueryRestriction;
import com.ralnoro.workflow.framework.client.Participant;
import com.ralnoro.workflow.framework.client.Participant.ParticipantType;
import com.ralnoro.workflow.framework.client.Participant.WorkflowRole;
import com.ralnoro.workflow.framework.client.ParticipantQueryRestriction;
import com.ralnoro.workflow.framework.client.QueryComponentRestriction;
import com.ralnoro.workflow.framework.client.QueryComponentRestriction.FieldId;
import com.ralnoro.workflow.framework.client.QueryComponentRestriction.LogicComparator;
import com.ralnoro.workflow.framework.client.QueryOptions;
import com.ralnoro.workflow.framework.client.QueryOptions.SortDirection;
import com.ralnoro.workflow.framework.client.QueryOptions.SortOrder;
import com.ralnoro.workflow.framework.client.QueryRestriction;
import com.ralnoro.workflow.framework.client.QueryRestriction.RestrictionType;
import com.ralnoro.workflow.framework.client.QueryRestrictions;
import com.ralnoro.workflow.framework.client.TaskInfo.TaskState;
import com.ralnoro.workflow.framework.client.TaskParentQueryRestriction;
import com.ralnoro.workflow.framework.client.TaskQueryRestriction;
import com.ralnoro.workflow.framework.client.TaskRootQueryRestriction;
import com.ralnoro.workflow.framework.client.TransitionQueryRestriction;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * An instance keeps the value map and the participant flag between calls, so one instance should
 * build one statement at a time, and its values should be read before the next build starts.
 */
public class SelectStmtBuilderForProcessQuery {

	/**
	 * Outer alias for the process table; every subquery ties its rows back to this alias through
	 * REAL_ID, ROOT_PROCESS_ID or PARENT_ID.
	 */
	private static final String PROCESS_TABLE_ALIAS = "P";
	/**
	 * The alias "T" is shared by the parent, operand, status and tags tables, and each use sits
	 * inside its own subquery.
	 */
	private static final String PARENT_PROCESS_TABLE_ALIAS = "T";
	/**
	 * Used both by the sort joins for TITLE and DEFINITION_LABEL and as the default alias of the
	 * root-process subquery.
	 */
	private static final String ROOT_PROCESS_TABLE_ALIAS = "R";
	private static final String ROOT_PROCESS_DEFINITION_TABLE_ALIAS = "RD";
	private static final String OPERAND_TABLE_ALIAS = "T";
	private static final String STATUS_TABLE_ALIAS = "T";
	/**
	 * Alias of the current-status table, which the current-transition subquery joins to the status
	 * table.
	 */
	private static final String CURRENT_STATUS_TABLE_ALIAS = "CT";
	/**
	 * Alias used in the access control entry join built by the constructor and in every
	 * participant condition.
	 */
	private static final String ACE_TABLE_ALIAS = "ACE";
	private static final String TAGS_TABLE_ALIAS = "T";
	private static final String TAGS_ASSIGNED_TABLE_ALIAS = "TA";
	
	private static final String DOT = ".";
	private static final String SPACE = " ";
	private static final String AND = " and ";
	private static final String WHERE = " where ";
	private static final String EQUALS_SIGN_WITH_SPACES = " = ";
	private static final String REAL_ID_STR = "REAL_ID";
	private static final String ON = " on ";
	private static final String ROLE_NM = "ROLE_NM";
	private static final String TYPE_NO = "TYPE_NO";
	private static final String IN = " in ";
	private static final String EQUALS_SIGN = "=";
	private static final String ROOT_PROCESS_ID = "ROOT_PROCESS_ID";
	private static final String COMMA = " , ";
	private static final String NAME_NM = "NAME_NM";
	private static final String PROCESS_ID = "PROCESS_ID";
	/**
	 * Start of a bound-value marker; each caller appends the key and the closing brace, giving for
	 * example "#{selectStmtValues.param1}".
	 */
	private static final String SELECT_STMT_VALUES = "#{selectStmtValues.";
	private static final String OR = " or ";

	/**
	 * Prefix of the generated value keys, so the keys run "param1", "param2" and so on in binding
	 * order.
	 */
	private static final String VALUE_MAP_HOLDER_KEY = "param";

	/**
	 * Token written into the from clause during the build; at the end it is replaced with the ACE
	 * join or with an empty string.
	 */
	private static final String INNER_JOIN_ACE_SUBSTITUTION = "INNER_JOIN_ACE_SUB";

	private static final String WORKFLOW_OBJECT_ID_STR = "WORKFLOW_OBJECT_ID";

	/**
	 * Must be non-null before any build, because getSortOrder and the tags and sort code
	 * dereference it without a check.
	 */
	QueryOptions options;
	/**
	 * Must be non-null before a build; isRootOnly is read unconditionally, while a null
	 * restriction list only skips the restriction loop.
	 */
	QueryRestrictions restrictions;
	/**
	 * Read only when a participant restriction asks for users to be expanded; there it supplies
	 * the groups and roles of each user.
	 */
	ProcessObjectServiceCallback pos;

	/**
	 * Set during the build only when a participant restriction yields a condition, and read at the
	 * end of the build to choose the placeholder's replacement.
	 */
	private boolean isParticipantRestrictionEnabled;
	/**
	 * Holds "inner join <ACE table> ACE on P.REAL_ID = ACE.ASSIGNEE_ID"; it has no '$' or
	 * backslash, so replaceFirst inserts it literally.
	 */
	private String aceInnerJoin;

	/**
	 * Maps keys such as "param1" to bound values; it is cleared at the start of each build and
	 * filled as the clauses are generated.
	 */
	private Map<String, Object> valueHolder = new HashMap<String, Object>();

	/**
	 * Builds the ACE join text once per instance, so each build only has to decide whether to
	 * insert it.
	 */
	public SelectStmtBuilderForProcessQuery() {
		StringBuffer aceInnerJoinSB = new StringBuffer(100);
		aceInnerJoinSB.append("inner join ").append("SAS_WF_PROCESS_ACE").append(SPACE);
		aceInnerJoinSB.append(ACE_TABLE_ALIAS);
		aceInnerJoinSB.append(ON).append(PROCESS_TABLE_ALIAS);
		aceInnerJoinSB.append(DOT).append("REAL_ID");
		aceInnerJoinSB.append(EQUALS_SIGN_WITH_SPACES).append(ACE_TABLE_ALIAS);
		aceInnerJoinSB.append(DOT).append("ASSIGNEE_ID");
		aceInnerJoin = aceInnerJoinSB.toString();
	}

	/**
	 * Delegates to the no-argument constructor first, so the ACE join text is ready before the
	 * fields are set.
	 */
	public SelectStmtBuilderForProcessQuery(QueryOptions options,
			QueryRestrictions restrictions, ProcessObjectServiceCallback pos) {
		this();
		this.options = options;
		this.restrictions = restrictions;
		this.pos = pos;
	}

	public void setQueryOptions(QueryOptions options) {
		this.options = options;
	}

	public QueryOptions getQueryOptions() {
		return options;
	}

	public void setQueryRestrictions(QueryRestrictions restrictions) {
		this.restrictions = restrictions;
	}

	public QueryRestrictions getQueryRestrictions() {
		return restrictions;
	}

	public void setProcessObjectServiceCallback(ProcessObjectServiceCallback pos) {
		this.pos = pos;
	}

	public ProcessObjectServiceCallback getProcessObjectServiceCallback() {
		return pos;
	}

	/**
	 * Returns the full statement with its ordering, for example "... where ... order by P.LABEL_NM
	 * asc" for TASK_LABEL ascending.
	 */
	public String getSelectStmt() {
		valueHolder.clear();

		StringBuffer select = new StringBuffer(200);
		// The inner call clears the values again, resets the participant flag and returns text
		// whose placeholder is already resolved.
		select.append( getSelectStmtWithoutOrderByClause() );
		// Appended after the where clause, so any alias it uses must come from the sort joins
		// added in the from clause.
		select.append( getOrderByClause() );
		
		/* replace the substitution placeholder with inner join access control entry (ACE) table */
		return (isParticipantRestrictionEnabled) ?
				select.toString().replaceFirst(INNER_JOIN_ACE_SUBSTITUTION, aceInnerJoin) : select.toString().replaceFirst(INNER_JOIN_ACE_SUBSTITUTION, "");	
	}
	
	/**
	 * Works as a standalone entry point, for example for a count or paging wrapper, and clears the
	 * values and the participant flag itself.
	 */
	public String getSelectStmtWithoutOrderByClause() {
		valueHolder.clear();
		// Must be reset here, because only the participant generator sets it, and a value left
		// from an earlier build would add the ACE join to a query that does not need it.
		isParticipantRestrictionEnabled = false;

		StringBuffer select = new StringBuffer(200);
		// Only the id column is selected, so the joins below serve filtering and sorting, not the
		// result columns.
		select.append("select ").append(PROCESS_TABLE_ALIAS);
		select.append(DOT).append(WORKFLOW_OBJECT_ID_STR);
		select.append(" from ").append("SAS_WF_PROCESS").append(SPACE);
		select.append(PROCESS_TABLE_ALIAS);

		// Only TITLE and DEFINITION_LABEL need extra tables, because getOrderByClause sorts them
		// on R.LABEL_NM and RD.LABEL_NM; other sort orders use columns of P.
		if (null != options.getSortOrder()) switch (options.getSortOrder()) {
		case TITLE:
			select.append(SPACE).append(" inner join ");
			select.append("SAS_WF_PROCESS").append(SPACE);
			select.append(ROOT_PROCESS_TABLE_ALIAS);
			select.append(ON).append(PROCESS_TABLE_ALIAS);
			select.append(DOT).append(ROOT_PROCESS_ID);
			select.append(EQUALS_SIGN).append(ROOT_PROCESS_TABLE_ALIAS);
			select.append(DOT).append(REAL_ID_STR);
			break;
		// Joins the root process as R, then the process-table row that R.PROCESS_DEFINITION_ID
		// points at as RD, whose label the definition sort uses.
		case DEFINITION_LABEL:
			select.append(SPACE).append(" inner join ");
			select.append("SAS_WF_PROCESS").append(SPACE);
			select.append(ROOT_PROCESS_TABLE_ALIAS);
			select.append(ON).append(PROCESS_TABLE_ALIAS);
			select.append(DOT).append(ROOT_PROCESS_ID);
			select.append(EQUALS_SIGN).append(ROOT_PROCESS_TABLE_ALIAS);
			select.append(DOT).append(REAL_ID_STR);
			select.append(SPACE).append(" inner join ");
			select.append("SAS_WF_PROCESS").append(SPACE);
			select.append(ROOT_PROCESS_DEFINITION_TABLE_ALIAS);
			select.append(ON).append(ROOT_PROCESS_TABLE_ALIAS);
			select.append(DOT).append("PROCESS_DEFINITION_ID");
			select.append(EQUALS_SIGN).append(ROOT_PROCESS_DEFINITION_TABLE_ALIAS);
			select.append(DOT).append(REAL_ID_STR);
			break;
		default:
			break;
		}

		/*
		 * possible inner join access control entry (ACE) table
		 * made a substitute for runtime addition
		 */
		select.append(SPACE).append(INNER_JOIN_ACE_SUBSTITUTION);

		// The options expression always starts with the deleted and definition flag tests, so the
		// where clause is never empty and each restriction can be prefixed with " and ".
		select.append(WHERE);
		select.append(generateOptionsWhereExpression(PROCESS_TABLE_ALIAS,
				TAGS_TABLE_ALIAS, TAGS_ASSIGNED_TABLE_ALIAS, valueHolder));

		// Restrictions are joined with AND in list order, and each one appends its values to the
		// map in that same order.
		if (null != restrictions.getQueryRestrictions()) {
			for (QueryRestriction restriction : restrictions
					.getQueryRestrictions()) {
				// The connector is written before the restriction text, so a restriction that
				// returns an empty string leaves " and " followed by nothing.
				select.append(AND);
				select.append(processRestriction(restriction, PROCESS_TABLE_ALIAS, PARENT_PROCESS_TABLE_ALIAS,
						ROOT_PROCESS_TABLE_ALIAS, OPERAND_TABLE_ALIAS,
						STATUS_TABLE_ALIAS, CURRENT_STATUS_TABLE_ALIAS,
						ACE_TABLE_ALIAS, valueHolder));
			}
		}

		/* replace the substitution placeholder with inner join access control entry (ACE) table */
		return (isParticipantRestrictionEnabled) ?
				select.toString().replaceFirst(INNER_JOIN_ACE_SUBSTITUTION, aceInnerJoin) : select.toString().replaceFirst(INNER_JOIN_ACE_SUBSTITUTION, "");	
	}

	/**
	 * Returns the instance's own map rather than a copy; a later build clears and refills it.
	 */
	public Map<String, Object> getSelectStmtValues() {
		return valueHolder;
	}

	/**
	 * Produces the filters that come from the options and the root-only flag; tag names are bound
	 * through the given map, while the aliases default to nothing and must be supplied.
	 */
	public String generateOptionsWhereExpression(String ptAlias, String ttAlias,
			String tatAlias, Map<String, Object> valueHolder) {
		StringBuffer expression = new StringBuffer(200);
		expression.append(ptAlias).append(DOT);
		expression.append("IS_DELETED_FLG");
		expression.append(EQUALS_SIGN_WITH_SPACES).append("'0'");
		expression.append(AND);
		expression.append(ptAlias).append(DOT);
		expression.append("IS_DEFINITION_FLG");
		expression.append(EQUALS_SIGN_WITH_SPACES).append("'0'");
		
		// A root process is recognised by its REAL_ID equal to its own ROOT_PROCESS_ID.
		if (restrictions.isRootOnly()) {
			expression.append(AND);
			expression.append(ptAlias).append(DOT);
			expression.append(REAL_ID_STR);
			expression.append(EQUALS_SIGN_WITH_SPACES).append(ptAlias).append(DOT);
			expression.append(ROOT_PROCESS_ID);
		}
		
		/* 
		 * START처리, tags 관련 코드
		 */
		if (null != options.getTags() && options.getTags().size() > 0) {
			// For tags [a, b] joined with OR, not only tagged, this yields " and ((A or B) or
			// ((select COUNT(*) ...) = 0))", where A checks that the id of tag a is among the
			// process's assigned tag ids.
			expression.append(" and ((");
			// Marks the first tag, which gets no connector; later tags get OR or AND depending on
			// tagsAreORed.
			boolean isFirst = true;
			for (String tag : options.getTags()) {
				if (isFirst)
					isFirst = false;
				else if (options.tagsAreORed())
					expression.append(OR);
				else
					expression.append(AND);
				expression.append("(select ").append(ttAlias).append(DOT);
				expression.append("TAG_ID");
				expression.append(" from ").append("SAS_WF_TAGS").append(" ");
				expression.append(ttAlias);
				expression.append(" where ").append(ttAlias).append(DOT);
				expression.append("TAG_NM");
				expression.append(EQUALS_SIGN_WITH_SPACES);
				// The key is taken before put, so the next key counts this value and stays unique.
				String parameterKey = getPreparedStmtParameterKey(valueHolder);
				valueHolder.put(parameterKey, tag);
				expression.append(SELECT_STMT_VALUES).append(parameterKey).append('}');
				expression.append(')');
				expression.append(IN);
				expression.append("(select ").append(tatAlias).append(DOT);
				expression.append("TAG_ID");
				expression.append(" from ").append("SAS_WF_TAGS_ASSIGNED").append(" ");
				expression.append(tatAlias);
				expression.append(WHERE).append(tatAlias).append(DOT);
				expression.append(PROCESS_ID);
				expression.append(EQUALS_SIGN_WITH_SPACES).append(ptAlias).append(DOT);
				expression.append(REAL_ID_STR);
				expression.append(')');
			}
			expression.append(')');
			// Unless only tagged flows are wanted, processes with no assigned tags pass as well,
			// whatever tags were asked for.
			if (!options.onlyTaggedFlows()) {
				expression.append(OR);
				expression.append("((select COUNT(*) from ").append("SAS_WF_TAGS_ASSIGNED").append(" ");
				expression.append(tatAlias);
				expression.append(WHERE).append(tatAlias).append(DOT);
				expression.append(PROCESS_ID);
				expression.append(EQUALS_SIGN_WITH_SPACES).append(ptAlias).append(DOT);
				expression.append(REAL_ID_STR).append(") = 0)");
			}

			// Closes the group opened by " and ((", so the untagged alternative cannot escape the
			// surrounding AND chain.
			expression.append(')');
		} else if (options.onlyTaggedFlows()) {
			// With no tag names given, onlyTaggedFlows keeps processes that have at least one
			// assigned tag.
			expression.append(AND);
			expression.append("((select COUNT(*) from ").append("SAS_WF_TAGS_ASSIGNED").append(" ");
			expression.append(tatAlias);
			expression.append(WHERE).append(tatAlias).append(DOT);
			expression.append(PROCESS_ID);
			expression.append(EQUALS_SIGN_WITH_SPACES).append(ptAlias).append(DOT);
			expression.append(REAL_ID_STR).append(") > 0)");
		}
		/* 
		 * END처리, tags 관련 코드
		 */
		
		return expression.toString();
	}

	/**
	 * Dispatches on the restriction's declared type, casts it and passes only the aliases its
	 * generator needs; the aggregate case receives all of them so it can recurse.
	 */
	private String processRestriction(QueryRestriction restriction, String ptAlias, String pptAlias, String rptAlias,
			String otAlias, String stAlias, String cstAlias, String aceAlias, Map<String, Object> valueHolder) {
		RestrictionType restrictionType = restriction.getRestrictionType();
		// The type comes from getRestrictionType rather than instanceof, so the cast depends on
		// each restriction reporting the type that matches its class.
		if (restrictionType.equals(RestrictionType.TaskQueryRestriction)) {
			TaskQueryRestriction r = (TaskQueryRestriction) restriction;
			return generateWhereExpression(r, ptAlias, valueHolder);
		} else if (restrictionType
				.equals(RestrictionType.TaskParentQueryRestriction)) {
			TaskParentQueryRestriction r = (TaskParentQueryRestriction) restriction;
			return generateWhereExpression(r, ptAlias, pptAlias);
		} else if (restrictionType
				.equals(RestrictionType.TaskRootQueryRestriction)) {
			TaskRootQueryRestriction r = (TaskRootQueryRestriction) restriction;
			return generateWhereExpression(r, ptAlias, rptAlias);
		} else if (restrictionType
				.equals(RestrictionType.DataObjectQueryRestriction)) {
			DataObjectQueryRestriction r = (DataObjectQueryRestriction) restriction;
			return generateWhereExpression(r, ptAlias, otAlias, valueHolder);
		} else if (restrictionType
				.equals(RestrictionType.TransitionQueryRestriction)) {
			TransitionQueryRestriction r = (TransitionQueryRestriction) restriction;
			return generateWhereExpression(r, ptAlias, stAlias);
		} else if (restrictionType
				.equals(RestrictionType.CurrentTransitionQueryRestriction)) {
			CurrentTransitionQueryRestriction r = (CurrentTransitionQueryRestriction) restriction;
			return generateWhereExpression(r, ptAlias, stAlias, cstAlias);
		} else if (restrictionType
				.equals(RestrictionType.ParticipantQueryRestriction)) {
			ParticipantQueryRestriction r = (ParticipantQueryRestriction) restriction;
			// Only the ACE alias is passed, because participant conditions test columns of the
			// joined ACE table rather than a subquery.
			return generateWhereExpression(r, aceAlias, valueHolder);
		} else if (restrictionType
				.equals(RestrictionType.AggregateQueryRestriction)) {
			AggregateQueryRestriction r = (AggregateQueryRestriction) restriction;
			return generateWhereExpression(r, ptAlias, pptAlias, rptAlias,
					otAlias, stAlias, cstAlias, aceAlias, valueHolder);
		} else {
			// An unrecognised restriction type contributes no text.
			return "";
		}
	}

	/**
	 * Compares a column of the process row itself; ID and LABEL values go through bindValue, and
	 * other fields are bound by hand so task states can be converted first.
	 */
	public String generateWhereExpression(TaskQueryRestriction restriction,
			String ptAlias, Map<String, Object> valueHolder) {
		if (null == restriction)
			throw new IllegalArgumentException("TaskQueryRestriction is null.");
		// A null or empty alias falls back to "P", so callers outside the main build can pass no
		// alias.
		if (null == ptAlias || 0 == ptAlias.length()) {
			ptAlias = PROCESS_TABLE_ALIAS;
		}
		StringBuffer expression = new StringBuffer(200);
		FieldId fieldId = restriction.getFieldId();
		// A restriction without a field id produces an empty string.
		if (null != fieldId) {
			expression.append(ptAlias).append(DOT);
			expression.append(mapFieldIdToColumnName(fieldId));
			expression.append(SPACE);

			LogicComparator fieldComparator = restriction.getFieldComparator();
			// An EQUALS comparison with a null value becomes "is null", with no value bound.
			if (fieldComparator
					.equals(QueryComponentRestriction.LogicComparator.EQUALS)
					&& null == restriction.getFieldValue()) {
				return expression.append("is null").toString();
			} else {
				expression.append(fieldComparator.value());
			}
			expression.append(SPACE);
			// For ID and LABEL with CONTAINS, a value "abc" is bound as "%abc%", so the comparator
			// matches it as a substring.
			if ((fieldId.equals(FieldId.ID) || fieldId
					.equals(FieldId.LABEL))) {
				Object fieldValue = restriction.getFieldValue();

				if (fieldComparator
						.equals(QueryComponentRestriction.LogicComparator.CONTAINS)) {
					fieldValue = "%" + fieldValue + "%";
				}

				expression.append(bindValue(valueHolder, fieldValue));
			} else {
				// The key is generated before the value is put, which keeps the next generated key
				// unique.
				String parameterKey = getPreparedStmtParameterKey(valueHolder);
				Object value = restriction.getFieldValue();
				// task states are stored as numeric codes
				if (fieldId.equals(FieldId.TASK_STATE)
						&& value instanceof TaskState) {
					TaskState state = (TaskState) value;
					if (state.equals(TaskState.FINISHED)) {
						value = 3;
					} else if (state.equals(TaskState.STARTED)) {
						value = 2;
					} else if (state.equals(TaskState.TERMINATED)) {
						value = 4;
					} else if (state.equals(TaskState.UNSTARTED)) {
						value = 1;
					}
				}
				// Values that are not TaskState, and any state not listed above, are bound
				// unchanged.
				valueHolder.put(parameterKey, value);
				if (fieldComparator
						.equals(QueryComponentRestriction.LogicComparator.CONTAINS)) {
					expression.append('%');
				}

				expression.append(SELECT_STMT_VALUES).append(parameterKey)
						.append('}');

				if (fieldComparator
						.equals(QueryComponentRestriction.LogicComparator.CONTAINS)) {
					expression.append('%');
				}
			}
		}
		return expression.toString();
	}

	/**
	 * Matches processes whose parent, found through P.PARENT_ID, has the given field value; the
	 * value goes into the instance's own map, because this overload takes no map.
	 */
	public String generateWhereExpression(
			TaskParentQueryRestriction restriction, String ptAlias,
			String pptAlias) {
		if (null == restriction)
			throw new IllegalArgumentException(
					"TaskParentQueryRestriction is null.");
		if (null == ptAlias || 0 == ptAlias.length())
			ptAlias = PROCESS_TABLE_ALIAS;
		if (null == pptAlias || 0 == pptAlias.length())
			pptAlias = PARENT_PROCESS_TABLE_ALIAS;

		StringBuffer expression = new StringBuffer(200);
		// A restriction without a field id produces an empty string.
		if (null != restriction.getFieldId()) {
			expression.append("exists (select 1 from ").append("SAS_WF_PROCESS");
			expression.append(SPACE).append(pptAlias).append(WHERE);
			expression.append(pptAlias).append(DOT);
			expression.append(mapFieldIdToColumnName(restriction.getFieldId()));
			expression.append(EQUALS_SIGN_WITH_SPACES);
			expression.append(bindValue(valueHolder, restriction.getFieldValue()));
			expression.append(AND);
			expression.append(pptAlias).append(DOT);
			expression.append(REAL_ID_STR);
			expression.append(EQUALS_SIGN_WITH_SPACES).append(ptAlias).append(DOT);
			expression.append("PARENT_ID");
			expression.append(')');
		}
		return expression.toString();
	}

	/**
	 * Same pattern as the parent case, but the subquery row is the one whose REAL_ID equals
	 * P.ROOT_PROCESS_ID; values also go into the instance's map.
	 */
	public String generateWhereExpression(TaskRootQueryRestriction restriction,
			String ptAlias, String rptAlias) {
		if (null == restriction)
			throw new IllegalArgumentException(
					"TaskRootQueryRestriction is null.");
		if (null == ptAlias || 0 == ptAlias.length())
			ptAlias = PROCESS_TABLE_ALIAS;
		if (null == rptAlias || 0 == rptAlias.length())
			rptAlias = ROOT_PROCESS_TABLE_ALIAS;

		StringBuffer expression = new StringBuffer(200);
		// A restriction without a field id produces an empty string.
		if (null != restriction.getFieldId()) {
			expression.append("exists (select 1 from ").append("SAS_WF_PROCESS");
			expression.append(SPACE).append(rptAlias).append(WHERE);
			expression.append(rptAlias).append(DOT);
			expression.append(mapFieldIdToColumnName(restriction.getFieldId()));
			expression.append(EQUALS_SIGN_WITH_SPACES);
			expression.append(bindValue(valueHolder, restriction.getFieldValue()));
			expression.append(AND);
			expression.append(rptAlias).append(DOT);
			expression.append(REAL_ID_STR);
			expression.append(EQUALS_SIGN_WITH_SPACES).append(ptAlias).append(DOT);
			expression.append("ROOT_PROCESS_ID").append(')');
		}
		return expression.toString();
	}

	/**
	 * Builds an exists subquery on the operand table that can test a field, a typed data value, or
	 * both, for operands whose PROCESS_ID is the process's REAL_ID.
	 */
	public String generateWhereExpression(
			DataObjectQueryRestriction restriction, String ptAlias,
			String otAlias, Map<String, Object> valueHolder) {
		if (null == restriction)
			throw new IllegalArgumentException(
					"DataObjectQueryRestriction is null.");
		if (null == ptAlias || 0 == ptAlias.length())
			ptAlias = PROCESS_TABLE_ALIAS;
		if (null == otAlias || 0 == otAlias.length())
			otAlias = OPERAND_TABLE_ALIAS;

		StringBuffer expression = new StringBuffer(200);

		LogicComparator dataComparator = restriction.getDataComparator();
		// With neither a field id nor a data comparator, the result is empty and no value is
		// bound.
		if (null != restriction.getFieldId() || null != dataComparator) {
			expression.append("exists (select 1 from ").append("SAS_WF_OPERAND");
			expression.append(SPACE).append(otAlias).append(WHERE);
			// The field test binds its value first, so its key number is lower than the data
			// value's key.
			if (null != restriction.getFieldId()) {
				expression.append(otAlias).append(DOT);
				expression.append(mapFieldIdToColumnName(restriction
						.getFieldId()));
				expression.append(EQUALS_SIGN_WITH_SPACES);
				expression.append(bindValue(valueHolder, restriction.getFieldValue()));
			}
			if (null != dataComparator) {
				// " and " is needed only when the field test was written before the data test.
				if (null != restriction.getFieldId()) {
					expression.append(AND);
				}
				expression.append(otAlias).append(DOT);
				boolean isDataText = false;
				// The column follows the Java type of the data value: a Date uses the date column,
				// a Number the number column, and anything else, null included, the text column.
				if (restriction.getDataValue() instanceof Date) {
					expression.append("DATE_VALUE_DTTM");
				} else if (restriction.getDataValue() instanceof Number) {
					expression.append("NUMBER_VALUE_NO");
				} else {
					expression.append("INDEX_VALUE_TXT");
					isDataText = true;
				}
				expression.append(SPACE);
				// EQUALS with a null value writes "is", which with the null text below gives "is
				// null"; other comparators keep their own operator.
				if (dataComparator
						.equals(QueryComponentRestriction.LogicComparator.EQUALS)
						&& null == restriction.getDataValue()) {
					expression.append("is");
				} else {
					expression.append(dataComparator.value());
				}
				expression.append(SPACE);
				// Text values are bound after escaping, with a CONTAINS value's '%' wildcards inside
				// the bound value. A null text value becomes the literal null.
				if (isDataText) {
					if (null == restriction.getDataValue()) {
						expression.append("null");
					} else {
						String dataValue = EmptyStringTypeHandler.getEscapedValue(restriction.getDataValue().toString());

						if (dataComparator
								.equals(QueryComponentRestriction.LogicComparator.CONTAINS)) {
							dataValue = "%" + dataValue + "%";
						}

						expression.append(bindValue(valueHolder, dataValue));
					}
				} else {
					// Date and number values are bound as they are, without the escaping applied
					// to text.
					String parameterKey = getPreparedStmtParameterKey(valueHolder);
					valueHolder.put(parameterKey, restriction.getDataValue());

					if (dataComparator
							.equals(QueryComponentRestriction.LogicComparator.CONTAINS)) {
						expression.append('%');
					}

					expression.append(SELECT_STMT_VALUES).append(parameterKey)
							.append('}');

					if (dataComparator
							.equals(QueryComponentRestriction.LogicComparator.CONTAINS)) {
						expression.append('%');
					}
				}
			}
			// Correlates the operand subquery with the outer process, whichever tests came before
			// it.
			expression.append(AND).append(otAlias).append(DOT);
			expression.append(PROCESS_ID);
			expression.append(EQUALS_SIGN_WITH_SPACES).append(ptAlias).append(DOT);
			expression.append(REAL_ID_STR);
			expression.append(')');
		}
		return expression.toString();
	}

	/**
	 * Matches processes that have any status row with the given field value, not only the current
	 * one; the value goes into the instance's map.
	 */
	public String generateWhereExpression(
			TransitionQueryRestriction restriction, String ptAlias,
			String stAlias) {
		if (null == restriction)
			throw new IllegalArgumentException(
					"TransitionQueryRestriction is null.");
		if (null == ptAlias || 0 == ptAlias.length())
			ptAlias = PROCESS_TABLE_ALIAS;
		if (null == stAlias || 0 == stAlias.length())
			stAlias = STATUS_TABLE_ALIAS;

		StringBuffer expression = new StringBuffer(200);
		// A restriction without a field id produces an empty string.
		if (null != restriction.getFieldId()) {
			expression.append("exists (select 1 from ").append("SAS_WF_STATUS");
			expression.append(SPACE).append(stAlias).append(WHERE);
			expression.append(stAlias).append(DOT);
			expression.append(mapFieldIdToColumnName(restriction.getFieldId()));
			expression.append(EQUALS_SIGN_WITH_SPACES);
			expression.append(bindValue(valueHolder, restriction.getFieldValue()));
			expression.append(AND);
			expression.append(stAlias).append(DOT);
			expression.append(PROCESS_ID);
			expression.append(EQUALS_SIGN_WITH_SPACES).append(ptAlias).append(DOT);
			expression.append(REAL_ID_STR).append(')');
		}
		return expression.toString();
	}

	/**
	 * Restricts to statuses listed as current for the process, by joining the current-status rows
	 * to the status table and testing the field on the status row.
	 */
	public String generateWhereExpression(
			CurrentTransitionQueryRestriction restriction, String ptAlias,
			String stAlias, String cstAlias) {
		if (null == restriction)
			throw new IllegalArgumentException(
					"CurrentTransitionQueryRestriction is null.");
		if (null == ptAlias || 0 == ptAlias.length())
			ptAlias = PROCESS_TABLE_ALIAS;
		if (null == stAlias || 0 == stAlias.length())
			stAlias = STATUS_TABLE_ALIAS;
		if (null == cstAlias || 0 == cstAlias.length())
			cstAlias = CURRENT_STATUS_TABLE_ALIAS;

		StringBuffer expression = new StringBuffer(200);
		if (null != restriction.getFieldId()) {
			// The field test applies to the status alias, while the correlation with P.REAL_ID
			// goes through the current-status alias.
			expression.append("exists (select 1 from ").append("SAS_WF_PROCESS_CURRENT_STATUS");
			expression.append(SPACE).append(cstAlias);
			expression.append(SPACE).append("inner join ").append("SAS_WF_STATUS");
			expression.append(SPACE).append(stAlias).append(ON);
			expression.append(cstAlias).append(DOT);
			expression.append("STATUS_ID");
			expression.append(EQUALS_SIGN_WITH_SPACES).append(stAlias).append(DOT);
			expression.append(REAL_ID_STR);
			expression.append(WHERE).append(stAlias).append(DOT);
			expression.append(mapFieldIdToColumnName(restriction.getFieldId()));
			expression.append(EQUALS_SIGN_WITH_SPACES);
			expression.append(bindValue(valueHolder, restriction.getFieldValue()));
			expression.append(AND).append(cstAlias).append('.');
			expression.append(PROCESS_ID);
			expression.append(EQUALS_SIGN_WITH_SPACES).append(ptAlias).append(DOT);
			expression.append(REAL_ID_STR).append(')');
		}
		return expression.toString();
	}

	/**
	 * Turns participants into OR-ed ACE conditions grouped by participant kind and authorization
	 * role, and turns on the ACE join when at least one condition is written.
	 */
	public String generateWhereExpression(
			ParticipantQueryRestriction restriction, String acetAlias,
			Map<String, Object> valueHolder) {
		if (null == restriction)
			throw new IllegalArgumentException("ParticipantRestriction is null.");
		if (null == acetAlias || 0 == acetAlias.length())
			acetAlias = ACE_TABLE_ALIAS;

		// Insertion-ordered maps and sets keep the key order stable between runs, and the sets
		// drop a name repeated under the same role.
		Map<String, Set<String>> userRoles = new LinkedHashMap<String, Set<String>>();
		Map<String, Set<String>> groupRoles = new LinkedHashMap<String, Set<String>>();
		Map<String, Set<String>> titleRoles = new LinkedHashMap<String, Set<String>>();
		Map<String, Set<String>> privRoles = new LinkedHashMap<String, Set<String>>();

		for (Participant p : restriction.getParticipants()) {
			// Converted before the type test, so an unsupported role throws even for a participant
			// kind that is then ignored.
			String role = convertToAuthorizationRole(p.getRole());
			String name = p.getName();
			ParticipantType type = p.getType();
			if (type.equals(ParticipantType.USER)) {
				addRole(userRoles, role, name);
				// When expansion is on, each user also counts through its groups and roles under
				// the same authorization role; this needs the service callback to be set.
				if (restriction.isExpandUser()) {
					List<String> groups = pos.getGroupsForUser(name);
					for (String group : groups) {
						addRole(groupRoles, role, group);
					}
					List<String> titles = pos.getRolesForUser(name);
					for (String title : titles) {
						addRole(titleRoles, role, title);
					}
				}
			} else if (type.equals(ParticipantType.GROUP)) {
				addRole(groupRoles, role, name);
			} else if (type.equals(ParticipantType.ORGANIZATIONAL_ROLE)) {
				addRole(titleRoles, role, name);
			} else if (type.equals(ParticipantType.PRIVILEGE)) {
				addRole(privRoles, role, name);
			}
		}

		StringBuffer expression = new StringBuffer(200);
		// When every map is empty, for example with only unhandled participant kinds, the result
		// is empty and the ACE join flag stays unset.
		if (userRoles.size() > 0 || groupRoles.size() > 0
				|| titleRoles.size() > 0 || privRoles.size() > 0) {
			
			// enable participant restriction flag
			isParticipantRestrictionEnabled = true;

			// With an empty map and one user u1 as POTENTIAL_OWNER this gives "((ACE.TYPE_NO =
			// #{...param1} and ACE.ROLE_NM = #{...param2} and ACE.NAME_NM in (#{...param3})))",
			// binding 3L, "PotentialOwner" and "u1".
			expression.append('(');
			boolean isFirst = true;
			// One group per role: the type code, the role name, then every name in that role, each
			// bound as its own parameter.
			for (String role : userRoles.keySet()) {
				Set<String> namesInRole = userRoles.get(role);
				if (isFirst)
					isFirst = false;
				else
					expression.append(OR);
				expression.append('(');
				expression.append(acetAlias).append(DOT);
				expression.append(TYPE_NO).append(EQUALS_SIGN_WITH_SPACES);
				String parameterKey = getPreparedStmtParameterKey(valueHolder);
				// The user groups bind the type code 3 as a Long, where the group, title and
				// privilege groups bind 5, 4 and 6.
				valueHolder.put(parameterKey, new Long(3));
				expression.append(SELECT_STMT_VALUES).append(parameterKey).append('}');
				expression.append(AND);
				expression.append(acetAlias).append(DOT);
				expression.append(ROLE_NM).append(EQUALS_SIGN_WITH_SPACES);
				parameterKey = getPreparedStmtParameterKey(valueHolder);
				valueHolder.put(parameterKey, role);
				expression.append(SELECT_STMT_VALUES).append(parameterKey).append('}');
				expression.append(AND);
				expression.append(acetAlias).append(DOT);
				expression.append(NAME_NM).append(IN).append('(');
				boolean isFirst2 = true;
				for (String name : namesInRole) {
					if (isFirst2)
						isFirst2 = false;
					else
						expression.append(COMMA);
					parameterKey = getPreparedStmtParameterKey(valueHolder);
					valueHolder.put(parameterKey, name);
					expression.append(SELECT_STMT_VALUES).append(parameterKey).append('}');
				}
				expression.append(')');
				expression.append(')');
			}
			// Group entries continue the same OR chain, so isFirst carries over from the user
			// loop.
			for (String role : groupRoles.keySet()) {
				Set<String> namesInRole = groupRoles.get(role);
				if (isFirst)
					isFirst = false;
				else
					expression.append(OR);
				expression.append('(');
				expression.append(acetAlias).append(DOT);
				expression.append(TYPE_NO).append(EQUALS_SIGN_WITH_SPACES);
				String parameterKey = getPreparedStmtParameterKey(valueHolder);
				valueHolder.put(parameterKey, new Long(5));
				expression.append(SELECT_STMT_VALUES).append(parameterKey).append('}');
				expression.append(AND);
				expression.append(acetAlias).append(DOT);
				expression.append(ROLE_NM).append(EQUALS_SIGN_WITH_SPACES);
				parameterKey = getPreparedStmtParameterKey(valueHolder);
				valueHolder.put(parameterKey, role);
				expression.append(SELECT_STMT_VALUES).append(parameterKey).append('}');
				expression.append(AND);
				expression.append(acetAlias).append(DOT);
				expression.append(NAME_NM).append(IN).append('(');
				boolean isFirst2 = true;
				for (String name : namesInRole) {
					if (isFirst2)
						isFirst2 = false;
					else
						expression.append(COMMA);
					parameterKey = getPreparedStmtParameterKey(valueHolder);
					valueHolder.put(parameterKey, name);
					expression.append(SELECT_STMT_VALUES).append(parameterKey).append('}');
				}
				expression.append(')');
				expression.append(')');
			}
			// Organizational role entries, including titles found by expanding users, are written
			// with the type code 4.
			for (String role : titleRoles.keySet()) {
				Set<String> namesInRole = titleRoles.get(role);
				if (isFirst)
					isFirst = false;
				else
					expression.append(OR);
				expression.append('(');
				expression.append(acetAlias).append(DOT);
				expression.append(TYPE_NO).append(EQUALS_SIGN_WITH_SPACES);
				String parameterKey = getPreparedStmtParameterKey(valueHolder);
				valueHolder.put(parameterKey, new Long(4));
				expression.append(SELECT_STMT_VALUES).append(parameterKey).append('}');
				expression.append(AND);
				expression.append(acetAlias).append(DOT);
				expression.append(ROLE_NM).append(EQUALS_SIGN_WITH_SPACES);
				parameterKey = getPreparedStmtParameterKey(valueHolder);
				valueHolder.put(parameterKey, role);
				expression.append(SELECT_STMT_VALUES).append(parameterKey).append('}');
				expression.append(AND);
				expression.append(acetAlias).append(DOT);
				expression.append(NAME_NM).append(IN).append('(');
				boolean isFirst2 = true;
				for (String name : namesInRole) {
					if (isFirst2)
						isFirst2 = false;
					else
						expression.append(COMMA);
					parameterKey = getPreparedStmtParameterKey(valueHolder);
					valueHolder.put(parameterKey, name);
					expression.append(SELECT_STMT_VALUES).append(parameterKey).append('}');
				}
				expression.append(')');
				expression.append(')');
			}
			// Privilege entries come last in the chain and never come from user expansion.
			for (String role : privRoles.keySet()) {
				Set<String> namesInRole = privRoles.get(role);
				if (isFirst)
					isFirst = false;
				else
					expression.append(OR);
				expression.append('(');
				expression.append(acetAlias).append(DOT);
				expression.append(TYPE_NO).append(EQUALS_SIGN_WITH_SPACES);
				String parameterKey = getPreparedStmtParameterKey(valueHolder);
				valueHolder.put(parameterKey, new Long(6));
				expression.append(SELECT_STMT_VALUES).append(parameterKey).append('}');
				expression.append(AND);
				expression.append(acetAlias).append(DOT);
				expression.append(ROLE_NM).append(EQUALS_SIGN_WITH_SPACES);
				parameterKey = getPreparedStmtParameterKey(valueHolder);
				valueHolder.put(parameterKey, role);
				expression.append(SELECT_STMT_VALUES).append(parameterKey).append('}');
				expression.append(AND);
				expression.append(acetAlias).append(DOT);
				expression.append(NAME_NM).append(IN).append('(');
				boolean isFirst2 = true;
				for (String name : namesInRole) {
					if (isFirst2)
						isFirst2 = false;
					else
						expression.append(COMMA);
					parameterKey = getPreparedStmtParameterKey(valueHolder);
					valueHolder.put(parameterKey, name);
					expression.append(SELECT_STMT_VALUES).append(parameterKey).append('}');
				}
				expression.append(')');
				expression.append(')');
			}
			// Closes the group, so the OR-ed participant conditions act as one term in the outer
			// AND chain.
			expression.append(')');
		}
		return expression.toString();
	}

	/**
	 * Get-or-create: a new set is made the first time a role is seen, and putting it back is
	 * harmless when it already exists.
	 */
	private void addRole(Map<String, Set<String>> roleMap, String role,
			String name) {
		Set<String> names = roleMap.get(role);
		if (null == names) {
			names = new LinkedHashSet<String>();
		}
		names.add(name);
		roleMap.put(role, names);
	}

	/**
	 * Joins the results of its child restrictions with the aggregate's operator, wrapping each
	 * child in its own parentheses, and nests further through processRestriction.
	 */
	public String generateWhereExpression(
			AggregateQueryRestriction aggregateRestriction, String ptAlias,
			String pptAlias, String rptAlias, String otAlias, String stAlias,
			String cstAlias, String aceAlias, Map<String, Object> valueHolder) {
		if (null == aggregateRestriction)
			throw new IllegalArgumentException("AggregateRestriction is null.");
		if (null == ptAlias || 0 == ptAlias.length())
			ptAlias = PROCESS_TABLE_ALIAS;
		if (null == pptAlias || 0 == pptAlias.length())
			pptAlias = PARENT_PROCESS_TABLE_ALIAS;
		if (null == rptAlias || 0 == rptAlias.length())
			rptAlias = ROOT_PROCESS_TABLE_ALIAS;
		if (null == otAlias || 0 == otAlias.length())
			otAlias = OPERAND_TABLE_ALIAS;
		if (null == stAlias || 0 == stAlias.length())
			stAlias = STATUS_TABLE_ALIAS;
		if (null == cstAlias || 0 == cstAlias.length())
			cstAlias = CURRENT_STATUS_TABLE_ALIAS;
		if (null == aceAlias || 0 == aceAlias.length())
			aceAlias = ACE_TABLE_ALIAS;

		StringBuffer expression = new StringBuffer(200);
		List<QueryRestriction> queryRestrictions = aggregateRestriction
				.getQueryRestrictions();
		// A null or empty child list produces an empty string.
		if (null != queryRestrictions && queryRestrictions.size() > 0) {
			expression.append('(');
			boolean isFirst = true;
			for (QueryRestriction restriction : queryRestrictions) {
				// The operator text comes from the aggregate's value(); with two children and an
				// OR aggregate this gives "((A) OR (B))".
				if (isFirst)
					isFirst = false;
				else
					expression.append(SPACE)
							.append(aggregateRestriction.getAggregate().value())
							.append(SPACE);
				expression.append('(');
				// Recursing through processRestriction lets aggregates contain other aggregates
				// and pass the same aliases and value map down.
				expression.append(processRestriction(restriction, ptAlias, pptAlias, rptAlias, otAlias,
						stAlias, cstAlias, aceAlias, valueHolder));
				expression.append(')');
			}
			expression.append(')');
		}
		return expression.toString();
	}

	/**
	 * Stores the value under the next free key and returns its marker; for a map holding two
	 * entries it stores param3 and returns "#{selectStmtValues.param3}".
	 */
	private String bindValue(Map<String, Object> valueHolder, Object value) {
		String parameterKey = getPreparedStmtParameterKey(valueHolder);
		valueHolder.put(parameterKey, value);
		return SELECT_STMT_VALUES + parameterKey + '}';
	}

	/**
	 * Derives the key from the map's size, so keys stay unique only if each key is put into the
	 * map before the next one is requested.
	 */
	private String getPreparedStmtParameterKey(
			Map<String, Object> valueHolder) {
		// Four entries give "param5".
		int i = valueHolder.size() + 1;
		return VALUE_MAP_HOLDER_KEY + i;
	}

	/**
	 * Maps a field id to a column name, which the callers apply to the process, operand or status
	 * alias.
	 */
	private String mapFieldIdToColumnName(FieldId fieldId) {
		if (FieldId.ID.equals(fieldId)) {
			return WORKFLOW_OBJECT_ID_STR;
		} else if (FieldId.LABEL.equals(fieldId)) {
			return "LABEL_NM";
		} else if (FieldId.TASK_DUE_DATE.equals(fieldId)) {
			return "DUE_DATE_DTTM";
		} else if (FieldId.TASK_END_DATE.equals(fieldId)) {
			return "END_DATE_DTTM";
		} else if (FieldId.TASK_SCHEDULED_DATE.equals(fieldId)) {
			return "SCHEDULED_DATE_DTTM";
		} else if (FieldId.TASK_START_DATE.equals(fieldId)) {
			return "START_DATE_DTTM";
		} else if (FieldId.TASK_STATE.equals(fieldId)) {
			return "STATE_NO";
		} else {
			// Any other field id, null included, stops the build with an exception.
			throw new IllegalArgumentException("Invalid field id: " + fieldId);
		}
	}

	/**
	 * Maps a participant's workflow role to the role name stored in the ACE table's ROLE_NM
	 * column.
	 */
	private String convertToAuthorizationRole(WorkflowRole participantRole) {
		String role = "";
		// A null role makes the switch throw a NullPointerException before any case is tested.
		switch (participantRole) {
		case ACTUAL_OWNER:
			role = "ActualOwner";
			break;
		case POTENTIAL_OWNER:
			role = "PotentialOwner";
			break;
		case BUSINESS_ADMINISTRATOR:
			role = "BusinessAdministrator";
			break;
		case EXCLUDED_OWNER:
			role = "ExcludedOwner";
			break;
		case NOTIFICATION_RECIPIENT:
			role = "NotificationRecipient";
			break;
		case TASK_INITIATOR:
			role = "TaskInitiator";
			break;
		case TASK_STAKE_HOLDER:
			role = "TaskStakeHolder";
			break;
		default:
			throw new IllegalArgumentException("Invalid participant role: "
					+ participantRole);
		}
		return role;
	}

	/**
	 * determine sort type
	 * @return int
	 */
	public int getSortOrder() {
		// Gives 1 for DEFINITION_LABEL, 2 for TITLE and 0 otherwise, matching the two sort orders
		// that add joins to the from clause.
		int sortOrder = 0;
		SortOrder order = options.getSortOrder();
		if (SortOrder.DEFINITION_LABEL.equals(order))
			sortOrder = 1;
		else if (SortOrder.TITLE.equals(order))
			sortOrder = 2;
		return sortOrder;
	}
	
	/**
	 * make orderBy clause
	 * @return String
	 */
	public String getOrderByClause(){
		// A null sort order gives an empty string, so the query has no ordering.
		SortOrder sortOrder = options.getSortOrder();
		StringBuffer sb = new StringBuffer(75);
		if (null != sortOrder) {
			sb.append(" order by ");
			switch (sortOrder) {
			// RD and R exist only through the joins added for these sort orders, so this switch
			// and the join switch must name the same cases.
			case DEFINITION_LABEL:
				sb.append(ROOT_PROCESS_DEFINITION_TABLE_ALIAS).append(".LABEL_NM");
				break;
			case TASK_ID:
				sb.append(PROCESS_TABLE_ALIAS).append(".WORKFLOW_OBJECT_ID");
				break;
			case TASK_LABEL:
				sb.append(PROCESS_TABLE_ALIAS).append(".LABEL_NM");
				break;
			case TITLE:
				sb.append(ROOT_PROCESS_TABLE_ALIAS).append(".LABEL_NM");
				break;
			case START_DATE:
				sb.append(PROCESS_TABLE_ALIAS).append(".START_DATE_DTTM");
				break;
			case END_DATE:
				sb.append(PROCESS_TABLE_ALIAS).append(".END_DATE_DTTM");
				break;
			default:
				break;
			}
			// The direction is added only after a sort order was written; a null direction leaves
			// the database default order.
			SortDirection sortDirection = options.getSortDirection();
			if (null != sortDirection) {
				if (SortDirection.ASCENDING.equals(sortDirection))
					sb.append(" asc");
				else if (SortDirection.DESCENDING.equals(sortDirection))
					sb.append(" desc");
			}
		}
		return sb.toString();
	}

}
