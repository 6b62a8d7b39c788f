/*
 * Retrieves data values for one or more columns by building a SQL SELECT over a table found
 * through metadata, running it over JDBC and returning one ColumnValueItem per selected column
 * with that column's row values. Every public retrieval method follows the same path:
 * getQueryTable resolves and caches the table, an optional WHERE clause is built from search
 * criteria, buildQuery and createSelectStatement produce the query text, the ValueRetrieverContext
 * opens a connection, getValuesFromServer pages through the rows, and the connection is closed in
 * a finally block. The query items fix the selected columns and their order, and result column n
 * is matched back to query item n-1 for trimming and the config id. The resolved table is shared
 * state, filled on first use and reused by every later call.
 */
package com.ralnoro.svcs.formvr.server.impl;

import com.ralnoro.prompts.DynamicPromptValueContextInterface;
import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.prompts.PromptViewInterface;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;
import com.ralnoro.services.information.metadata.SASLibraryInterface;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.storage.simplesqlmodel.ColumnInfo;
import com.ralnoro.storage.simplesqlmodel.SelectStatement;
import com.ralnoro.storage.simplesqlmodel.WhereClause;
import com.ralnoro.storage.valueprovider.ValueProviderException;
import com.ralnoro.storage.valueretriever.ListValueRetriever;
import com.ralnoro.storage.valueretriever.SearchValueRetriever;
import com.ralnoro.storage.vr.dto.ColumnValueItem;
import com.ralnoro.storage.vr.dto.QueryItem;
import com.ralnoro.storage.vr.dto.QueryItemSearchCriteria;
import com.ralnoro.storage.vr.dto.QueryProperty;
import com.ralnoro.storage.vr.dto.Search;
import com.ralnoro.svcs.form.dto.MissingValuesDTO;
import com.ralnoro.text.Message;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;

/**
 * This value retriever returns a list of data values for a column.  Function use a sql statement to retrieve data from 
 * the input tables and return a list of data to its client.
 */
public class ColumnValueRetriever implements SearchValueRetriever, ListValueRetriever {
	/**
	 * Each item becomes one selected column in list order; index i here matches result column i+1
	 * in getValuesFromServer.
	 */
	private List<QueryItem> _queryItems = new ArrayList<QueryItem>();
	/**
	 * Read for the "distinct" property when the select statement is built.
	 */
	private List<QueryProperty> _queryProperties = new ArrayList<QueryProperty>();
	/**
	 * Cached by the first successful getQueryTable call and reused afterwards, so the metadata
	 * lookup runs once per instance.
	 */
	private PhysicalTableInterface _table;
	private UserContextInterface _userContext;
	private ValueRetrieverContext _vrContext;
	/**
	 * When non-null, buildQuery hands these values to the select statement through its context
	 * map.
	 */
	private PromptValuesInterface _promptValues;
	
	private static Logger logger = Logger.getLogger(ColumnValueRetriever.class.getName());

	private static final String RB_KEY = "ColumnValueRetriever.";
	
	/** Standard constructor
	 */
	public ColumnValueRetriever(final UserContextInterface userContext,
			final List<QueryItem> queryItems, List<QueryProperty> qp) {
		// The context opens and closes the SQL connections for the resolved table.
		_vrContext = new ValueRetrieverContext(userContext);
		this._userContext = userContext;
		// The lists are copied, so later changes to the caller's lists do not alter the query; a
		// null list makes addAll throw.
		_queryItems.addAll(queryItems);
		_queryProperties.addAll(qp);		
	}
	
    /**
     * True for null or whitespace-only text; used to drop blank formats.
     */
    private boolean isEmpty(String str) {
        return(str == null || str.trim().length() == 0);
    }
	/**
	 * Valid only when at least one query item exists; getQueryTable throws a
	 * ValueProviderException otherwise.
	 */
	private boolean validate() {
		boolean isValid = true;

		if (_queryItems == null || _queryItems.size() == 0) {
			isValid = false;
		}

		return isValid;
	}
	
	public List<ColumnValueItem> getValuesAsList(Locale locale, PromptViewInterface promptView, DynamicPromptValueContextInterface dynamicPromptValueContext, int index, int count) throws ValueProviderException {
	    Connection sqlConnection = null;

	    List<ColumnValueItem> l = Collections.emptyList();
	    // A count of zero returns an empty immutable list without touching metadata or the
	    // database.
	    if(count == 0)
	            return l;
	    
	    // Resolved before the try, so a lookup failure leaves before the finally block tries to
	    // close anything.
	    PhysicalTableInterface table = getQueryTable(locale);
	    try {
	    	
	        String query = buildQuery(locale, table, null);
	        
	        if (query != null) {
	            sqlConnection = _vrContext.createSQLConnection(table);
	            l = getValuesFromServer(locale, sqlConnection, query, index, count);
	        }
	        return l; 
	    } finally {
	    	// Receives a null connection when the query was null or connection creation failed.
	    	_vrContext.close(table, sqlConnection);
	    }
	}
	public List<ColumnValueItem> getSearchValuesAsList(Locale locale, PromptViewInterface promptView, DynamicPromptValueContextInterface dynamicPromptValueContext, QueryItemSearchCriteria sc, int index, int count) throws ValueProviderException {
	    Connection sqlConnection = null;

	    List<ColumnValueItem> l = Collections.emptyList();
	    if(count == 0)
	            return l;
	    
	    PhysicalTableInterface table = getQueryTable(locale);
	    WhereClause where = null;
	    try {
	    	// Null criteria give an unfiltered query, the same result as the plain value list.
	    	if (sc != null) {
	    		where = getWhereClause(locale, sc);
	    	}
	        String query = buildQuery(locale, table, where);
	        
	        if (query != null) {
	            sqlConnection = _vrContext.createSQLConnection(table);
	            l = getValuesFromServer(locale, sqlConnection, query, index, count);
	        }
	        return l; 
	    } finally {
	    	_vrContext.close(table, sqlConnection);
	    }
	}
	
	public List<ColumnValueItem> getMultiSearchValuesAsList(Locale locale, PromptViewInterface promptView, DynamicPromptValueContextInterface dynamicPromptValueContext, Search sc, int index, int count) throws ValueProviderException {	   
		Connection sqlConnection = null;

	    List<ColumnValueItem> l = Collections.emptyList();
	    if(count == 0)
	            return l;
	    
	    PhysicalTableInterface table = getQueryTable(locale);
	    
	    try {
	    	
	    	// Unlike the criteria overloads, the Search is passed on without a null check.
	    	WhereClause where = getWhereClause(locale, sc);
	        String query = buildQuery(locale, table, where);
	        
	        if (query != null) {
	            sqlConnection = _vrContext.createSQLConnection(table);
	            l = getValuesFromServer(locale, sqlConnection, query, index, count);
	        }
	        return l; 
	    } finally {
	    	_vrContext.close(table, sqlConnection);
	    }
	}

	/**
	 * This overload has no zero-count shortcut; a count of zero or less reaches
	 * getValuesFromServer, which then returns every row from index onward.
	 */
	public List<ColumnValueItem> getSearchValuesAsList(Locale locale,
			QueryItemSearchCriteria cc, int index, int count)
			throws ValueProviderException {
		Connection sqlConnection = null;

		WhereClause where = null;
		
		// get the table where we will extract data
		PhysicalTableInterface table = getQueryTable(locale);
		
		List<ColumnValueItem> l = Collections.emptyList();
		
		
		try {
			if(cc != null) {
				where = getWhereClause(locale, cc);
			}
			
			String query = buildQuery(locale, table, where);

			if (query != null) {
				sqlConnection = _vrContext.createSQLConnection(table);
				l = getValuesFromServer(locale, sqlConnection, query, index, count);
			}
			return l;
		} catch(IllegalStateException e) {
			throw VRUtil.getVPException(e, getClass().getName());
			
		} finally {
			_vrContext.close(table, sqlConnection);
		}
	}

	@Override
	public List<ColumnValueItem> getSearchValuesAsList(Locale locale, Search cc,
			int index, int count) throws ValueProviderException {
		
		Connection sqlConnection = null;
		WhereClause where = null;
		PhysicalTableInterface table = getQueryTable(locale);
		
		List<ColumnValueItem> l = Collections.emptyList();
		String query = "";
		
		try {
			where = getWhereClause(locale, cc);
			// The empty initial query value is always replaced here before it is used.
			query = buildQuery(locale, table, where);
			
			if (query != null) {
				sqlConnection = _vrContext.createSQLConnection(table);
				l = getValuesFromServer(locale, sqlConnection, query, index, count);
			}
			return l;
		} finally {
			_vrContext.close(table, sqlConnection);
		}
	}

	/**
	 * The criteria are passed on without a null check, and as in the other criteria overload a
	 * count of zero or less means no row limit.
	 */
	public List<ColumnValueItem> getValuesAsList(Locale locale, QueryItemSearchCriteria sc, int index, int count) throws ValueProviderException {
		Connection sqlConnection = null;
		PhysicalTableInterface table = getQueryTable(locale);
		List<ColumnValueItem> l = Collections.emptyList();
		
		try {
			WhereClause where = getWhereClause(locale, sc);
			String query = buildQuery(locale, table, where);
			
			if (query != null) {
				sqlConnection = _vrContext.createSQLConnection(table);
				l = getValuesFromServer(locale, sqlConnection, query, index, count);
			}
			return l;
		} catch(IllegalStateException e) {
			// Same rewrapping of IllegalStateException as the other criteria overload.
			throw VRUtil.getVPException(e, getClass().getName());
			
		} finally {
			_vrContext.close(table, sqlConnection);
		}
	}

	@Override
	public List<ColumnValueItem> getValuesAsList(Locale locale, int index,
			int count) throws ValueProviderException {
		Connection sqlConnection = null;
		PhysicalTableInterface table = getQueryTable(locale);
		
		try {
			List<ColumnValueItem> retVal = Collections.emptyList();
			String query = buildQuery(locale, table, null);
			if (query != null) {
				// Only this overload logs the query text and result size.
				logger.debug("getValuesAsList() query is: " + query);
				sqlConnection = _vrContext.createSQLConnection(table);
				retVal = getValuesFromServer(locale, sqlConnection, query, index,
						count);
			} else {
				logger.info("getValuesAsList() query is null. ");
			}
			logger.debug("getValuesAsList() returning list of size: " + retVal.size());
			
			return retVal;
		} finally {
			_vrContext.close(table, sqlConnection);
		}
	}

	public boolean isSearchable() {
		// Always true; every search variant above builds a WHERE clause from the criteria.
		return true;
	}

	/**
	 * Create a where Statement that is used to build the query
	 */
	private WhereClause getWhereClause(final Locale locale,
			QueryItemSearchCriteria sc) throws ValueProviderException {
		// Quoting depends on the table; getQueryTable returns the cached table, so this does not
		// repeat the metadata lookup.
		boolean needQuoting = ValueRetrieverContext.needQuoting(getQueryTable(locale));
		return ColumnSearchUtil.createWhere(sc, needQuoting, locale);
	}
	
	private WhereClause getWhereClause(final Locale locale, Search sc) throws ValueProviderException {

		boolean needQuoting = ValueRetrieverContext.needQuoting(getQueryTable(locale));
		return ColumnSearchUtil.createWhere(sc, needQuoting, locale);
	}
	
	/** Build query from the select statement
	 */
	private String buildQuery(final Locale locale, PhysicalTableInterface table, WhereClause where)
		throws ValueProviderException {
		
		SelectStatement selectStatement = createSelectStatement(table, where, locale);
		// put the prompt values into the context so the statement manager can read them from there

		Map context = new HashMap();
		if(_promptValues != null) {
			context.put("PROMPT_VALUES_OPERAND_CONTEXT", _promptValues);
		}
		String query = selectStatement.getSelectStatement(context);

		logger.debug(query);
		return query;
	}
	
	/** Get the physical table the query items refer to
	 */
	private  PhysicalTableInterface getQueryTable(Locale locale)
		throws ValueProviderException {
		
		// Validation runs first, so an empty item list fails before any metadata lookup.
		if (!validate()) {
			throw new ValueProviderException(
					RB.getStringResource(RB_KEY + "validateError.txt", locale));
		}
		
		if (_table == null) {

			// Only the first item's data source location is used; the other items' data sources
			// are not consulted.
			String location = _queryItems.get(0).getDataSource()
					.getDataSourceLocation();
			
			// get meta data item with the configuration
			MetadataValueRetriever mvr = MetadataValueRetriever.getInstance(_userContext);			
			
			MetadataInterface m = mvr.getMetadataObjectByLocation(location);
			// instanceof is also false for null, so an unknown location and a non-table object
			// both raise the no-data-source error.
			if (!(m instanceof PhysicalTableInterface)) {
				throw VRUtil.getVPException(new ValueProviderException(
						Message.format(
								RB.getStringResource("DataItemValueRetriever.noDataSourceError.fmt", locale), location)),
						getClass().getName());
			}

			_table = (PhysicalTableInterface) m;
		}
		return _table;
	}
	
	/** Used to construct the select statement
	 */
	private SelectStatement createSelectStatement(PhysicalTableInterface table, WhereClause where, Locale locale)
		throws ValueProviderException {
		
		SelectStatement selectStatement = new SelectStatement();
		// Boolean.valueOf enables DISTINCT only for the text "true" in any case; an absent
		// property reads as null and gives false.
		selectStatement.setDistinct((Boolean.valueOf(VRUtil.getAProperty("distinct", _queryProperties)).booleanValue())); 
		boolean needQuoting = ValueRetrieverContext.needQuoting(table);
		selectStatement.setTable(createLongTablename(table, needQuoting, locale));

		List<ColumnInfo> columnList = new ArrayList<ColumnInfo>();

		// Build select expressions from the query items
		int qiSize = _queryItems.size();
		for (int i = 0; i < qiSize; i++) {

			QueryItem qi = _queryItems.get(i);
			String format = _queryItems.get( i ).getFormat();
			boolean isFormatted = _queryItems.get( i ).isFormattedValues(); 
			// A format is kept only when the item asks for formatted values and the format is
			// non-blank; for example formatted values with format "  " give a null format.
			if (!isFormatted || isEmpty(format)) format = null;
			// Columns are selected by unique name with the item's sort direction, so the select
			// list order equals the query item order.
			ColumnInfo sc = new ColumnInfo(qi.getUniqueName(), qi.getSortDirection(), format);
			sc.setNeedQuoting(needQuoting);
			columnList.add(sc);
		}
		selectStatement.setColumns(columnList);
		
		if (where != null){
		    selectStatement.setWhereClause(where);
		}
		return selectStatement;
	}
	
	/** 
	 * Build the libref-qualified table name to use in the select statement
	 */
	private String createLongTablename(PhysicalTableInterface table, boolean needQuoting, Locale locale) throws ValueProviderException {
		
		StringBuilder sb = new StringBuilder();
		SASLibraryInterface library = ValueRetrieverContext.getLibrary(table, locale);
		
		try {
			// The library is resolved before the try, so only reading the libref and table name is
			// wrapped; for example libref LIB and table my data give LIB.'my data'n when quoting
			// (a SAS name literal) and LIB.my data otherwise.
			sb.append(library.getLibref()).append(".");
			if(needQuoting){
				sb.append("'").append(table.getTableName()).append("'n");
			} else {
				sb.append(table.getTableName());
			}
		} catch (ServiceException e) {
			throw VRUtil.getVPException(e, getClass().getName());
		} catch (RemoteException e) {
			throw VRUtil.getVPException(e, getClass().getName());
		}
		return sb.toString();
	}
	
	/** Extract data from the database via jdbc, starting after startIndex rows
	 *  and returning at most count rows when count is positive
	 */
	private List<ColumnValueItem> getValuesFromServer(Locale locale, Connection sqlConnection, String query, int startIndex,
			int count) throws ValueProviderException 
	{
		logger.debug("query is: " + query);
		logger.debug("index is: " + startIndex);
		logger.debug("count is: " + count);

	
		ResultSet resultSet = null;
		Statement statement = null;
		// A copy-on-write list is returned, so callers can iterate it while others modify it.
		List<ColumnValueItem> returnItems = new CopyOnWriteArrayList<ColumnValueItem>();
		if( query == null)
			return returnItems;
		try {
			// A scrollable result set is needed so absolute() can jump straight to the first
			// wanted row.
			statement = sqlConnection.createStatement(
					ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

			resultSet = statement.executeQuery(query);

			synchronized(resultSet) {
				ResultSetMetaData rsMetadata = resultSet.getMetaData();
				int colCount = rsMetadata.getColumnCount();
				// JDBC rows are 1-based, so startIndex 0 means row 1.
				int index = startIndex + 1;
				// absolute returns false when the row lies past the end, and an empty list is
				// returned.
				boolean isOnResultSet = resultSet.absolute(index);
				
				if (!isOnResultSet)
					return returnItems;
				
				// Dates, times and timestamps are read against a GMT calendar, so values are not
				// shifted into the server's time zone.
				Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"), locale);
				int i = 0;
				MissingValuesDTO mv = MissingValuesDTO.DOT;
				while (isOnResultSet) {
					Object data = null; 
					boolean isMissing = false;
					// Each pass over a row appends one value to every column's item.
					for (int columnIndex = 1; columnIndex <= colCount; columnIndex++) {
						int colType = rsMetadata.getColumnType(columnIndex);
						
						if (colType == Types.CHAR || colType == Types.VARCHAR ||colType == Types.LONGVARCHAR) {
							String dt = resultSet.getString(columnIndex);
							// Result column n uses query item n-1, so the result must not have
							// more columns than there are query items.
							boolean isTrim = _queryItems.get(columnIndex-1).isTrimValues();
							if(isTrim && dt != null) {
								data = dt.trim();
							} else {
								data = dt;
							}
							
							// Whitespace-only strings become the BLANK marker whether or not
							// trimming is on; a null string is left for the null check below.
							if (dt != null && dt.trim().length() == 0) {
								data = MissingValuesDTO.BLANK;
								isMissing = true;
							}
							
						} else if (colType == Types.DATE) {
							data = resultSet.getDate(columnIndex, calendar);
						} else if (colType == Types.TIME) {
							data = resultSet.getTime(columnIndex, calendar);
						} else if (colType == Types.TIMESTAMP) {
							data = resultSet.getTimestamp(columnIndex, calendar);
						} else
							data = resultSet.getObject(columnIndex);
						// SQL NULL and any null value become the DOT marker, replacing a BLANK set
						// above only when the string was null.
						if (resultSet.wasNull() || data == null) {
							data = MissingValuesDTO.DOT;
							isMissing = true;
						}
	
						ColumnValueItem cvi = null;
						// The first row creates one item per column; later rows find the item by
						// the same position.
						if (returnItems.size() > columnIndex-1) {
							cvi = returnItems.get(columnIndex-1);
						}
						if (cvi == null) {
							String name = rsMetadata.getColumnName(columnIndex);
							cvi = new ColumnValueItem();
							cvi.setName(name);
							cvi.setDataType(DataItemValueRetriever.convertToValueDataType(rsMetadata.getColumnType(columnIndex)));
							String label =rsMetadata.getColumnLabel(columnIndex) ;
							//Here we get the VR CONFIG ID
							cvi.setVRConfigId(_queryItems.get(columnIndex-1).getVRConfigId());
							cvi.setLabel(label);
							// i counts created items, so on the first row it equals columnIndex-1
							// and each item lands at its column's position.
							returnItems.add(i++,cvi);
						}
						cvi.getRowData().add(data);

					}
					isOnResultSet = resultSet.next();
					// Paging trace: with startIndex 10 and count 5, index starts at 11; after each
					// row index grows, and once row 15 is read index is 15, which is not below 15,
					// so exactly rows 11 to 15 are returned; a count of zero or less reads to the
					// end.
					if (isOnResultSet && (count <= 0 || index < startIndex + count )) {
						index ++;
					} else {
						break;
					}
				}
			}

			if (returnItems.size() > 0) {
				// Every column item holds the same number of values, so the first item's size is
				// the row count.
				logger.debug("Return Row length=" + returnItems.get(0).getRowData().size());
			}

		} catch (SQLException e) {
			throw VRUtil.getVPException(e, getClass().getName());
		} finally {
			try {
				// The statement is closed first; under JDBC that also closes its result set, so
				// the second close meets an already closed set.
				if (statement != null){ 
					statement.close();
				}
	
				if (resultSet != null){
					resultSet.close();
				}
			} catch (SQLException e) {
				// Close failures are only printed, so a SQLException thrown earlier or the list
				// already returned is not replaced.
				e.printStackTrace();
			}

		}
		return returnItems;
	}
	
	
}
