/*
 * Turns a work list request into the pieces of a paged, sorted query. The constructor stores the
 * inputs and then runs init, which turns the criteria expression tree into an SQL fragment with
 * #{...} placeholders and fills a matching parameter map. init also maps each sort column's object
 * type to a value column name. The database vendor is not set by the constructor and must be set
 * before getVendorLimit is called, because the limit depends on it.
 */
package com.ralnoro.workflow.engine.persistence.impl;

import com.ralnoro.svcs.data.vendor.DatabaseVendor;
import com.ralnoro.workflow.framework.client.DataObject;
import com.ralnoro.workflow.framework.client.DataObjectCriteria;
import com.ralnoro.workflow.framework.client.DataObjectExpression;
import com.ralnoro.workflow.framework.client.DataObjectSortColumn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkListElementQueryParameter {

	private String rootDataObjectLabel;

	private DataObjectCriteria dataObjectCriteria;

	private DataObjectSortColumn sortColumn1;

	private DataObjectSortColumn sortColumn2;

	/**
	 * The constructor replaces this list with the caller's list, and getAces returns that same
	 * reference.
	 */
	private List<AceParameter> aces = new ArrayList<AceParameter>();

	private int offset;

	private int maxItems;

	private DatabaseVendor databaseVendor;

	/**
	 * Stays empty when there are no criteria. Otherwise it holds one "and (...)" clause per
	 * top-level expression, so it can follow an existing where condition.
	 */
	private String dataObjectCriteriaSQL = "";

	/**
	 * Keys look like OP_LABEL_n and OP_VALUE_n, and the SQL fragment reaches them through the
	 * dataObjectParameterMap. prefix.
	 */
	private Map<String, Object> dataObjectParameterMap = new HashMap<String, Object>();

	/**
	 * One of INDEX_VALUE_TXT, NUMBER_VALUE_NO or DATE_VALUE_DTTM, or null when no first sort
	 * column was given.
	 */
	private String sortColumn1Name;

	private String sortColumn2Name;

	private String sortColumn1Label;

	private String sortColumn2Label;

	private String sortColumn1Direction;

	private String sortColumn2Direction;

	public WorkListElementQueryParameter( String rootDataObjectLabel, DataObjectCriteria dataObjectCriteria,
			List<AceParameter> aces, DataObjectSortColumn sortColumn1, DataObjectSortColumn sortColumn2, int offset,
			int maxItems ) {
		this.rootDataObjectLabel = rootDataObjectLabel;
		this.dataObjectCriteria = dataObjectCriteria;
		this.aces = aces;
		this.sortColumn1 = sortColumn1;
		this.sortColumn2 = sortColumn2;
		this.offset = offset;
		this.maxItems = maxItems;
		// Runs last because it reads the criteria and sort columns set above. An unsupported sort
		// column type makes the constructor itself throw.
		init();

	}

	public void setDatabaseVendor(DatabaseVendor databaseVendor) {
		this.databaseVendor = databaseVendor;
	}

	public String getRootDataObjectLabel() {
		return rootDataObjectLabel;
	}

	/**
	 * @return the dataObjectCriteriaSQL
	 */
	public String getDataObjectCriteriaSQL() {
		return dataObjectCriteriaSQL;
	}

	/**
	 * @return the dataObjectParameterMap
	 */
	public Map<String, Object> getDataObjectParameterMap() {
		return dataObjectParameterMap;
	}

	/**
	 * @return the sortColumn1Name
	 */
	public String getSortColumn1Name() {
		return sortColumn1Name;
	}

	/**
	 * @return the sortColumn2Name
	 */
	public String getSortColumn2Name() {
		return sortColumn2Name;
	}

	/**
	 * @return the sortColumn1Label
	 */
	public String getSortColumn1Label() {
		return sortColumn1Label;
	}

	/**
	 * @return the sortColumn2Label
	 */
	public String getSortColumn2Label() {
		return sortColumn2Label;
	}

	public List<AceParameter> getAces() {
		return aces;
	}

	/**
	 * @return the sortColumn1Direction
	 */
	public String getSortColumn1Direction() {
		return sortColumn1Direction;
	}

	/**
	 * @return the sortColumn2Direction
	 */
	public String getSortColumn2Direction() {
		return sortColumn2Direction;
	}

	/**
	 * Returns the row offset used for pagination.
	 * 
	 * @return the offset
	 */
	public int getVendorOffset() {
		return offset;
	}

	/**
	 * Returns the row limit used for pagination. For Oracle, H2, MS SQL Server
	 * and DB2 the limit includes the offset; for all other vendors it is the
	 * maximum number of items.
	 * 
	 * @return the limit
	 */
	public int getVendorLimit() {
		// Fails fast because the limit formula depends on the vendor and setDatabaseVendor may not
		// have been called yet.
		if ( null == databaseVendor ) {
			throw new IllegalStateException( "DatabaseVendor is null." );
		}
		else
			if ( DatabaseVendor.ORACLE == databaseVendor || DatabaseVendor.H2 == databaseVendor
					|| DatabaseVendor.MSSQL == databaseVendor || DatabaseVendor.DB2 == databaseVendor ) {
				// These vendors get an end row rather than a count, so offset 20 with maxItems 10
				// gives 30 here and 10 for the other vendors.
				return this.getVendorOffset() + maxItems;
			}
			else {
				return maxItems;
			}
	}

	private void init() {

		if ( null != dataObjectCriteria ) {
			// initialize the dataObjectCriteria SQL and parameter Map
			ExpressionId id = new ExpressionId();
			StringBuilder sqlBuilder = new StringBuilder();
			// Top-level expressions are ANDed together. For example, two expressions give "and
			// (...) and (...) ".
			for ( DataObjectExpression expression : dataObjectCriteria.getExpressions() ) {
				// wrap each expression in parenthesis to ensure expression is evaluated properly
				sqlBuilder.append( "and (" );
				sqlBuilder.append( getSQL( expression, id, dataObjectParameterMap ) );
				sqlBuilder.append( ") " );
			}
			dataObjectCriteriaSQL = sqlBuilder.toString();

		}

		if ( null != sortColumn1 ) {
			sortColumn1Label = sortColumn1.getLabelName();
			sortColumn1Direction = sortColumn1.getSortDirection().getStringValue();
			DataObject.ObjectType dataObjectType = sortColumn1.getDataObjectType();
			// Each supported type picks the column holding values of that type, and any other type
			// throws IllegalArgumentException.
			switch ( dataObjectType ) {
				case TEXT:
					sortColumn1Name = "INDEX_VALUE_TXT";
					break;
				case NUMBER:
					sortColumn1Name = "NUMBER_VALUE_NO";
					break;
				case DATE:
					sortColumn1Name = "DATE_VALUE_DTTM";
					break;
				default:
					throw new IllegalArgumentException(
							"Unsupported ObjectType for SortColumn. Supported Types are: TEXT, NUMBER, DATE" );
			}

		}

		// Handled the same way as the first sort column but independently of it, so the second can
		// be set while the first is null.
		if ( null != sortColumn2 ) {
			sortColumn2Label = sortColumn2.getLabelName();
			sortColumn2Direction = sortColumn2.getSortDirection().getStringValue();
			DataObject.ObjectType dataObjectType = sortColumn2.getDataObjectType();
			switch ( dataObjectType ) {
				case TEXT:
					sortColumn2Name = "INDEX_VALUE_TXT";
					break;
				case NUMBER:
					sortColumn2Name = "NUMBER_VALUE_NO";
					break;
				case DATE:
					sortColumn2Name = "DATE_VALUE_DTTM";
					break;
				default:
					throw new IllegalArgumentException(
							"Unsupported ObjectType for SortColumn. Supported Types are: TEXT, NUMBER, DATE" );
			}
		}

	}

	/**
	 * Builds SQL for one expression node by recursion. Comparison leaves become exists subqueries,
	 * while NOT and binary nodes wrap their children. The single id is shared across the whole
	 * tree so that every leaf gets its own pair of keys.
	 */
	private String getSQL( DataObjectExpression expression, ExpressionId id, Map<String, Object> parameterMap ) {

		final String LABEL_PARAMETER_PREFIX = "OP_LABEL_";
		final String VALUE_PARAMETER_PREFIX = "OP_VALUE_";
		final String SQL_PARAMETER_PREFIX = "dataObjectParameterMap.";

		StringBuilder sql;

		DataObjectExpression.Operator operator = expression.getOperator();

		switch ( operator ) {
			case EQUAL_OPERATOR:
			case NOT_EQUAL_OPERATOR:
			case LIKE_OPERATOR:
				String labelParameterKey = buildParameterKey( LABEL_PARAMETER_PREFIX, id );
				String valueParameterKey = buildParameterKey( VALUE_PARAMETER_PREFIX, id );
				String labelParameterSQLKey = new StringBuilder( 50 ).append( SQL_PARAMETER_PREFIX ).append(
						labelParameterKey ).toString();
				String valueParameterSQLKey = new StringBuilder( 50 ).append( SQL_PARAMETER_PREFIX ).append(
						valueParameterKey ).toString();
				// The label is always bound, even when the value turns out to be null and no value
				// key is added.
				parameterMap.put( labelParameterKey, expression.getLabelName() );
				sql = new StringBuilder( 100 );
				sql
						.append( " exists (select 1 from SAS_WF_OPERAND O where RP.REAL_ID = O.PROCESS_ID and O.LABEL_NM = " );
				sql.append( buildParameter( labelParameterSQLKey ) );
				sql.append( "and O.INDEX_VALUE_TXT" );
				Object value = expression.getValue();
				// A null value with EQUAL becomes "is null" and with NOT_EQUAL becomes "is not
				// null". LIKE with a null value still binds the null as a parameter.
				if ( null == value && operator == DataObjectExpression.Operator.EQUAL_OPERATOR ) {
					sql.append( " is null " );
				}
				else
					if ( null == value && operator == DataObjectExpression.Operator.NOT_EQUAL_OPERATOR ) {
						sql.append( " is not null " );
					}
					else {
						sql.append( getOperator( operator ) );
						sql.append( buildParameter( valueParameterSQLKey ) );
						parameterMap.put( valueParameterKey, value );
					}

				sql.append( ") " );
				// The id is incremented only after a leaf, so the first leaf uses OP_LABEL_1 and
				// OP_VALUE_1 and the second uses the _2 keys.
				id.incrementValue();
				return sql.toString();

			case NOT_OPERATOR:
				sql = new StringBuilder( 150 );
				sql.append( " not (" );
				sql.append( getSQL( expression.getExpression1(), id, parameterMap ) );
				sql.append( ") " );
				return sql.toString();
			// Covers AND and OR. Any other operator builds its left side first and then throws
			// IllegalArgumentException in getOperator.
			default:
				sql = new StringBuilder( 200 );
				sql.append( " (" ); // wrap in parenthesis to ensure evaluation happens as expected
				sql.append( getSQL( expression.getExpression1(), id, parameterMap ) );
				sql.append( getOperator( operator ) );
				sql.append( getSQL( expression.getExpression2(), id, parameterMap ) );
				sql.append( ") " );
				return sql.toString();
		}

	}

	private String buildParameterKey( String prefix, ExpressionId id ) {
		StringBuilder key = new StringBuilder();
		key.append( prefix ).append( id.getValue() );
		return key.toString();
	}

	private String buildParameter( String key ) {
		StringBuilder parameter = new StringBuilder();
		// For example, the key "dataObjectParameterMap.OP_LABEL_1" gives
		// "#{dataObjectParameterMap.OP_LABEL_1} ", and the trailing space keeps it apart from the
		// following "and".
		parameter.append( "#{" ).append( key ).append( "} " );
		return parameter.toString();
	}

	private String getOperator( DataObjectExpression.Operator operator ) {
		switch ( operator ) {
			case EQUAL_OPERATOR:
				return " = ";
			case NOT_EQUAL_OPERATOR:
				return " <> ";
			case LIKE_OPERATOR:
				return " like ";
			case AND_OPERATOR:
				return " and ";
			case OR_OPERATOR:
				return " or ";
			default:
				throw new IllegalArgumentException( "Unsupported Operator: " + operator );
		}

	}

	/**
	 * Counter used to build unique parameter keys.
	 */
	public static class ExpressionId {

		/**
		 * Starts at 1, and init creates a new counter on each call, so numbering restarts for each
		 * parameter object.
		 */
		private int id = 1;

		public int getValue() {
			return this.id;
		}

		public void incrementValue() {
			this.id++;
		}

	}
}
