/*
 * Fetches the values of configured query items from the query engine and returns them column by
 * column, with optional paging and filtering. Each value-listing method follows one path: build a
 * DataSelection from the items' information map, optionally merge prompt view filters and
 * dependent prompt values, add search filters through DataItemSearchUtil, run the query with
 * getValuesFromServer, and dispose the DataSelection in a finally block. Every call shares the
 * query items and query properties set at construction. The _queryItems and _dataItems fields are
 * kept mutually exclusive by their setters.
 */
package com.ralnoro.svcs.formvr.server.impl;

import com.ralnoro.iquery.dataretrieval.DataRetrievalException;
import com.ralnoro.iquery.dataretrieval.QueryConnector;
import com.ralnoro.iquery.dataretrieval.QueryConnectorInterface;
import com.ralnoro.iquery.dataretrieval.RetrievalPolicy;
import com.ralnoro.iquery.execution2.ExecutionException;
import com.ralnoro.iquery.execution2.ResultSetInterface;
import com.ralnoro.iquery.intelligentquery.IntelligentQueryException;
import com.ralnoro.iquery.metadata.InvalidIDException;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessQueryActionType;
import com.ralnoro.iquery.metadata.business.BusinessQueryProperty;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.DataSelectionFactory;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.iquery.metadata.business.SelectedItem;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.prompts.DynamicPromptValueContextInterface;
import com.ralnoro.prompts.FindPromptValuesByPromptDefinitionIDVisitor;
import com.ralnoro.prompts.IQBasedPromptViewInterface;
import com.ralnoro.prompts.InvalidPromptValueException;
import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.prompts.PromptViewInterface;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.storage.valueprovider.ValueProviderException;
import com.ralnoro.storage.valueretriever.ListValueRetriever;
import com.ralnoro.storage.valueretriever.SearchValueRetriever;
import com.ralnoro.storage.vr.dto.ColumnValueItem;
import com.ralnoro.storage.vr.dto.QueryItem;
import com.ralnoro.storage.vr.dto.QueryItemSearchCriteria;
import com.ralnoro.storage.vr.dto.QueryProperty;
import com.ralnoro.storage.vr.dto.Search;
import com.ralnoro.storage.vr.dto.ValueDataTypeEnum;
import com.ralnoro.svcs.form.dto.MissingValuesDTO;
import com.ralnoro.text.Message;
import com.ralnoro.util.ValidateArg;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;

/**
 * Serves both plain list and search lookups. Each request builds and disposes its own
 * DataSelection and query connector, so the only state carried between calls is the item, property
 * and prompt-value configuration held in the fields.
 */
public class DataItemValueRetriever implements SearchValueRetriever, ListValueRetriever {

	/**
	 * Query items whose data source location selects the information map. Column N of each result
	 * row is matched to entry N-1 here for trimming and the VR config ID, so this order must match
	 * the selected columns.
	 */
	private List<QueryItem> _queryItems;
	
	/**
	 * Alternative item source. setDataItems and setQueryItems each clear the other, so at most one
	 * of the two is non-null.
	 */
	private List<DataItem> _dataItems;
	
	/**
	 * Filled from the constructor argument and read by setDataSelectionProperties for the
	 * "distinct" property.
	 */
	private List<QueryProperty> _queryProperties = new ArrayList<QueryProperty>();
	
	/**
	 * Required: buildDataSelection fails through ValidateArg when this is null, and it is used to
	 * reach the metadata retriever.
	 */
	private UserContextInterface _userContext;
	
	private static Logger logger = Logger.getLogger(DataItemValueRetriever.class.getName());
	
	/**
	 * Passed to DataItemSearchUtil whenever search filters are built from criteria.
	 */
	private PromptValuesInterface _promptValues;
	
	/**
	 * The qp list must be non-null because its elements are added with addAll. The item list is
	 * stored as given, not copied.
	 */
	public DataItemValueRetriever(UserContextInterface userContext,
		    List<QueryItem> queryItems, List<QueryProperty> qp) {
		_userContext = userContext;
		setQueryItems(queryItems);
		_queryProperties.addAll(qp);
	}

	/**
	 * Switches the retriever to query-item mode and drops any data items.
	 */
	private void setQueryItems(List<QueryItem> queryItems) {
		_queryItems  = queryItems;
		_dataItems = null;	
	}
	
	private void setDataItems(List<DataItem> dataItems){
		_dataItems = dataItems;
		_queryItems = null;
	}
	
	/**
	 * Prefix for resource keys; for example, RB_KEY + "noQueryItem.txt" gives
	 * "DataItemValueRetriever.noQueryItem.txt".
	 */
	public static final String RB_KEY = "DataItemValueRetriever.";
	
	public boolean isSearchable() {
		return true;
	}
	
	/**
	 * Unfiltered fetch. When no DataSelection can be built, for example when no query items are
	 * set, it returns an immutable empty list instead of querying.
	 */
	@Override
	public List<ColumnValueItem> getValuesAsList(Locale locale, int index, int count) 
	throws ValueProviderException {
		DataSelection ds = null;
		List<ColumnValueItem> l = Collections.emptyList();
		
		try {
			// get the DataSelection
			ds = buildDataSelection(locale);
			
			if (ds != null) {
				l = getValuesFromServer(locale, ds, index, count);
			}
		}
		finally {
			// Disposal happens even if the fetch throws, so the selection's resources are released
			// on every path.
			if(ds != null) {
				ds.dispose();
			}
		}
		
		return l;
	}
	
	/**
	 * Same flow as the unfiltered fetch, with the criterion turned into filters before the query
	 * runs. A null criterion leaves the selection unfiltered.
	 */
	public List<ColumnValueItem> getSearchValuesAsList(Locale locale, QueryItemSearchCriteria criterion, int index, int count) 
	throws ValueProviderException {
		DataSelection ds = null;
		List<ColumnValueItem> l = Collections.emptyList();
		
		try {
			ds = buildDataSelection(locale);
			
			if(ds != null) {
				ds = buildQuery(ds, criterion);
				l = getValuesFromServer(locale, ds, index, count);
			}
		}
		
		finally {
			if(ds != null) ds.dispose();
		}
			
		return l;
	}
	
	/**
	 * Overload taking the Search form of the criteria. It differs from the QueryItemSearchCriteria
	 * version only in which buildQuery overload builds the filters.
	 */
	@Override
	public List<ColumnValueItem> getSearchValuesAsList(Locale locale, Search criteria, int index, int count)
	throws ValueProviderException {
		DataSelection ds = null;
		List<ColumnValueItem> l = Collections.emptyList();
		
		try {
			ds = buildDataSelection(locale);
			
			if(ds != null) {
				ds = buildQuery(ds, criteria);
				l = getValuesFromServer(locale, ds, index, count);
			}
		}
		
		finally {
			if(ds != null) ds.dispose();
		}
		
		return l;
	}
	
	/**
	 * Prompt-aware fetch. Dependent prompt values are pushed into the prompt context and the
	 * selection gets the view's filter expressions. An IQ-based view may then adjust the query,
	 * and only after that is it executed.
	 */
	public List<ColumnValueItem> getValuesAsList(Locale locale, PromptViewInterface promptView, DynamicPromptValueContextInterface dynamicPromptValueContext, int index, int count) throws ValueProviderException {
		
		List<ColumnValueItem> l = Collections.emptyList();
		DataSelection ds = null;
		
		try {
			Map<String,Object> definitionValueMap = populateDefinitionValueMap(promptView, dynamicPromptValueContext);
			ds = buildDataSelection(locale, promptView, definitionValueMap);
			
			if(ds != null) {
				if( promptView != null && promptView instanceof IQBasedPromptViewInterface) {
				      ((IQBasedPromptViewInterface)promptView).processValueProviderQuery(ds); 
				}
				l = getValuesFromServer(locale, ds, index, count);
			}
		} catch (ValueProviderException e) {
			// Only this method catches ValueProviderException and rewraps it through
			// VRUtil.getVPException with this class's name. The other methods let it propagate as
			// thrown.
			throw VRUtil.getVPException(e, this.getClass().getName());
		} finally {
			if (ds != null) {
				ds.dispose();
			}
		}
		return l;
	}
	
	/**
	 * Like the prompt-aware fetch, but with Search criteria. Filters from the search are set
	 * before the view's processValueProviderQuery sees the selection, so the view works on the
	 * final query.
	 */
	public List<ColumnValueItem> getMultiSearchValuesAsList(Locale locale, PromptViewInterface promptView, DynamicPromptValueContextInterface dynamicPromptValueContext, Search sc, int index, int count) throws ValueProviderException {
		
		List<ColumnValueItem> l = Collections.emptyList();
		DataSelection ds = null;
		
		try {
			Map<String,Object> definitionValueMap = populateDefinitionValueMap(promptView, dynamicPromptValueContext);
			ds = buildDataSelection(locale, promptView, definitionValueMap);
			
			if(ds != null) {
				ds = buildQuery(ds, sc);
				if( promptView != null && promptView instanceof IQBasedPromptViewInterface) {
				      ((IQBasedPromptViewInterface)promptView).processValueProviderQuery(ds); 
				}
				l = getValuesFromServer(locale, ds, index, count);
			}
		} finally {
			if (ds != null) {
				ds.dispose();
			}
		}
		return l;
	}

	/**
	 * Same as getMultiSearchValuesAsList, except that the criteria arrive as
	 * QueryItemSearchCriteria.
	 */
	public List<ColumnValueItem> getSearchValuesAsList(Locale locale, PromptViewInterface promptView, DynamicPromptValueContextInterface dynamicPromptValueContext, QueryItemSearchCriteria sc, int index, int count) throws ValueProviderException {
		List<ColumnValueItem> l = Collections.emptyList();
		DataSelection ds = null;
			
		try {
			Map<String,Object> definitionValueMap = populateDefinitionValueMap(promptView, dynamicPromptValueContext);
			ds = buildDataSelection(locale, promptView, definitionValueMap);
			
			if(ds != null) {
				ds = buildQuery(ds, sc);
				if( promptView != null && promptView instanceof IQBasedPromptViewInterface) {
					      ((IQBasedPromptViewInterface)promptView).processValueProviderQuery(ds); 
				}
				l = getValuesFromServer(locale, ds, index, count);
			}
		}
		finally {
			if (ds != null) {
				ds.dispose();
			}
		}
		return l;

	}
	
	/**
	 * Pushes the selected value of every dependent prompt view into the context's PromptValues and
	 * returns a map holding that object. It returns an empty map when there is no context, and
	 * null when some dependent view has no value yet; buildDataSelection skips both cases. The
	 * context's PromptValues object is changed in place, not copied.
	 */
	private Map<String,Object> populateDefinitionValueMap(PromptViewInterface promptView,
				      DynamicPromptValueContextInterface dynamicPromptValueContext) throws ValueProviderException  {
		
		Map<String,Object> promptValuesMap = new HashMap();
		
		if (dynamicPromptValueContext != null) {
			
			PromptValuesInterface promptValues = dynamicPromptValueContext.getPromptValues();
			
			// Returns before any value is written, so a partly filled set of dependents never
			// changes the context's prompt values.
			if( !dynamicPromptValueContext.isValueSetForAllDependentPromptViews(promptView)) {  
				return null;
			}
			
			Collection dpv = dynamicPromptValueContext.getDependentPromptViews(promptView);
			try {
				Iterator dpvItor = dpv.iterator();
				//for each dependent prompt view, replace the parameter values with user selected values
				while (dpvItor.hasNext()) {
					PromptViewInterface dependentPromptView = (PromptViewInterface)dpvItor.next();
					
					PromptDefinitionInterface pd = dependentPromptView.getPromptDefinition();
					// When the definition is not found directly, it is looked up by prompt ID, and
					// that match receives the dependent view's selected value.
					if(promptValues.findPromptValuesForPromptDefinition(pd) == null){
						FindPromptValuesByPromptDefinitionIDVisitor visitor = new FindPromptValuesByPromptDefinitionIDVisitor(pd.getPromptID());
						promptValues.acceptPromptValuesVisitor(visitor);
						PromptDefinitionInterface visitedPromptDefinition = visitor.getPromptDefinition();
					    // Fixed definitions keep their value; only non-fixed ones take the view's
					    // current selection.
					    if(visitedPromptDefinition != null && !visitedPromptDefinition.isFixed()){
					    	promptValues.setPromptValue(visitedPromptDefinition, (Object) dependentPromptView.getPromptValue());
			                }
						
					}else if (pd.isFixed() == false) {
						Object obj = dependentPromptView.getPromptValue();
						promptValues.setPromptValue(pd, obj);
					}
				}
			} catch (InvalidPromptValueException e) {
				// An invalid value from any dependent view aborts the whole call, and values
				// already set for earlier views stay set.
				throw VRUtil.getVPException(e, this.getClass().getName());
			}
			 // The map is keyed by a String; buildDataSelection applies only keys that are
			 // PromptDefinitionInterface instances.
			 promptValuesMap.put("PROMPT_VALUES_OPERAND_CONTEXT", promptValues);	
			}
		return promptValuesMap;
	}
		
	/**
	 * Builds the base selection, then layers the prompt view's filter expressions and any
	 * prompt-definition values from the map on top of it.
	 */
	private DataSelection buildDataSelection(Locale locale, PromptViewInterface promptView, Map defintionValueMap) throws ValueProviderException {
		 DataSelection ds = buildDataSelection(locale);
		        List effectiveFilters = new ArrayList(2);
		        
		        try{
	                if(promptView != null){
	                 	Collection viewFilterList = promptView.getPromptViewFilterExpressions();
	                 	if(viewFilterList != null){
	                 			Iterator iterator = viewFilterList.iterator();
	                 			while(iterator.hasNext()){
	                 				ExpressionInterface expression = (ExpressionInterface)iterator.next();
	                 				// Each expression becomes a new FilterItem. It is registered
	                 				// as a business item and also collected so it can be set as an
	                 				// active filter.
	                 				FilterItem nfi =  ds.newFilterItem();
	                 				nfi.setExpression(expression);
	                 				ds.addBusinessItem(nfi);
	                 				effectiveFilters.add(nfi);
	                 			}
	                 	}
	                }  			
	          // For example, a view with two filter expressions yields a two-item list passed to
	          // setFilters, while a view with none skips the call.
	          if(!effectiveFilters.isEmpty())
	          {
	                ds.setFilters(effectiveFilters);
	          }
	                
	          	// Only keys that are PromptDefinitionInterface instances are applied. Each is
	          	// matched in the selection's own prompt values either directly or, failing that,
	          	// by prompt ID, and fixed definitions are left unchanged.
	          	if (defintionValueMap != null && !defintionValueMap.isEmpty()) {
		          	PromptValuesInterface dsPromptValues = ds.getPromptValues(); 
		          
	               	Set pdKeys = defintionValueMap.keySet();
	               	Iterator iter = pdKeys.iterator();
	               	while (iter.hasNext()) {
		                Object key = iter.next();
		                if (!(key instanceof PromptDefinitionInterface)) {
		                	continue;
		                }
		                PromptDefinitionInterface pd = (PromptDefinitionInterface) key;
			                        
		              	// The lookup by prompt ID covers a definition object that is not the one
		              	// held in the selection's prompt values but shares its ID.
		              	if (dsPromptValues.findPromptValuesForPromptDefinition(pd) == null) {
		               		FindPromptValuesByPromptDefinitionIDVisitor visitor = new FindPromptValuesByPromptDefinitionIDVisitor(pd.getPromptID());
		               		dsPromptValues.acceptPromptValuesVisitor(visitor);
		               		PromptDefinitionInterface visitedPromptDefinition = visitor.getPromptDefinition();
				                        
		               	if (visitedPromptDefinition != null && !visitedPromptDefinition.isFixed()) {
		               		dsPromptValues.setPromptValue(
		               		(PromptDefinitionInterface) visitedPromptDefinition,
		               		 (Object) defintionValueMap.get(pd));
		               	}
				                        
		               	} 
		              	else 
		               	{
		               		if (pd.isFixed() == false) 
		               			dsPromptValues.setPromptValue(pd, defintionValueMap.get(pd));
		               	}
	            		}
	           		}
	        }catch (MetadataException e) {
	        	throw VRUtil.getVPException(e, this.getClass().getName());
			}catch (InvalidPromptValueException e) {
				throw VRUtil.getVPException(e, this.getClass().getName());
			}
	        
		return ds;
	}

	/**
	 * Creates the selection for the configured query items. The first item's data source location
	 * picks the information map, the query properties are applied, and the items are resolved to
	 * data item references and added as column result items. It returns null when no query items
	 * are set, and callers treat that as nothing to fetch.
	 */
	private DataSelection buildDataSelection(Locale locale) throws ValueProviderException {
		List<DataItem> diList = null;
		DataSelection dataSelection = null;
		
		// Checked before any metadata access, because the user context is needed to reach
		// MetadataValueRetriever.
		ValidateArg.notNull(_userContext, "UserContextInterface");		
		try {
			if(_queryItems != null)
			{  
				if(_queryItems != null){
					String location = _queryItems.get(0).getDataSource().getDataSourceLocation();
					
					InformationMap im = MetadataValueRetriever.getInstance(_userContext).getInformationMap(location);
					// A location without an information map fails with a message naming that
					// location.
					if(im == null) {
						 throw VRUtil.getVPException(new MetadataException(Message.format(RB.getStringResource(RB_KEY + "noDataSourceError.fmt", locale), location)), this.getClass().getName());
					}
					dataSelection = DataSelectionFactory.newDataSelection(im);
					setDataSelectionProperties(dataSelection);
					diList = DataItemSearchUtil.getQueryItemRefList(dataSelection, _queryItems);
				}
				else if(_dataItems != null)
				{ 
					BusinessModel bm = _dataItems.get(0).getBusinessModel();
					dataSelection = DataSelectionFactory.newDataSelection(bm);
					setDataSelectionProperties(dataSelection);
					diList = DataItemSearchUtil.getDataItemRefList(dataSelection, _dataItems);					
				}

				// With no resolvable items there is no column to query, so the call fails instead
				// of running an empty selection.
				if (diList == null || diList.size() == 0) {
					throw VRUtil.getVPException(new MetadataException(RB.getStringResource(RB_KEY + "noQueryItem.txt", locale)), this.getClass().getName());
				}
				if(null != dataSelection) 
				{
					// Items are added with the COLUMN role. Their order sets the result column
					// order that getValuesFromServer maps back onto _queryItems.
					dataSelection.addResultItems(diList, Role.COLUMN);
				}
			}
		} catch (MetadataException e) {
			throw VRUtil.getVPException(e, this.getClass().getName());
		}
		
		return dataSelection;
	}
	
	/**
	 * Applies the query settings: distinct values from the "distinct" query property when the
	 * engine supports that action, and the ignore-parent-items setting in every case.
	 */
	private void setDataSelectionProperties(DataSelection ds) throws ValueProviderException {
		if(_queryProperties != null) {
			try {
				// The distinct setting is applied only when the selection reports that it supports
				// the action; otherwise it is not set at all.
				if(ds.isActionSupported(BusinessQueryActionType.PROPERTY_RETURN_DISTINCT_VALUES)) {
					ds.setQueryProperty(BusinessQueryProperty.RETURN_DISTINCT_VALUES, Boolean.valueOf(VRUtil.getAProperty("distinct", _queryProperties)));
				}
			
				 ds.setQueryProperty(BusinessQueryProperty.EFFECTIVE_RESULT_ITEMS_IGNORE_PARENT_ITEMS, true);
				 
				 if(_promptValues != null){
		            }
				
				List<FilterItem> filterList = new ArrayList<FilterItem>();
				
	             if(!filterList.isEmpty()){
		             ds.setFilters(filterList);
		            }
			} catch (MetadataException e) {
				throw VRUtil.getVPException(e, this.getClass().getName());
			}
		}
	}

	/**
	 * Converts search criteria into filter items on the selection and returns the same selection
	 * object. A null criterion returns it unchanged.
	 */
	private DataSelection buildQuery(DataSelection ds, QueryItemSearchCriteria criteria) throws ValueProviderException {
		if(criteria != null) {
			
			
			 try{
                 List<FilterItem> filterList = DataItemSearchUtil.getFilterItemList(ds, criteria, _promptValues);
                 ds.setFilters(filterList);
          
            }
            catch (InvalidIDException e) {
                throw VRUtil.getVPException(e, this.getClass().getName());
            }
            catch (MetadataException e) {
                throw VRUtil.getVPException(e, this.getClass().getName());
            } catch (InvalidPromptValueException e) {
				throw VRUtil.getVPException(e, this.getClass().getName());
			}
		}
		
		return ds;
	}


	
	/**
	 * Search-form counterpart of the method above, with the same null handling and the same three
	 * failures mapped to ValueProviderException.
	 */
	private DataSelection buildQuery(DataSelection ds, Search sc) throws ValueProviderException {
		if(sc != null) {
			
            try {
				List<FilterItem> filterList = DataItemSearchUtil.getFilterItemList(ds, sc, _promptValues);
				ds.setFilters(filterList);	
				
			} catch (InvalidPromptValueException e) {
				throw VRUtil.getVPException(e, this.getClass().getName());
			} catch (InvalidIDException e) {
				throw VRUtil.getVPException(e, this.getClass().getName());
			} catch (MetadataException e) {
				throw VRUtil.getVPException(e, this.getClass().getName());
			}
		}
		
		return ds;
	}
	
	/**
	 * Renders the physical query through a separate QueryConnector only when debug logging is on,
	 * so the extra work is skipped otherwise. Any IntelligentQueryException it throws reaches the
	 * caller's handler.
	 */
	private void printQuery(DataSelection dataSelection) throws IntelligentQueryException {
		if(logger.isDebugEnabled()) {
			QueryConnector connector = new QueryConnector();
			String query = connector.getPhysicalQuery(dataSelection);

			logger.debug(query);
		}
	}
	
	/**
	 * Runs the selection and returns one ColumnValueItem per result column, each holding that
	 * column's values row by row. startIndex is zero-based, and count limits the number of rows,
	 * with zero or less meaning all rows. Resources are closed in the finally block whatever the
	 * outcome.
	 */
	public List<ColumnValueItem> getValuesFromServer(Locale locale, DataSelection ds, int startIndex, int count) 
	throws ValueProviderException {
	         
		QueryConnectorInterface qc = getQueryConnector();
		boolean qcCreated = false;
		// The result is column oriented. The list grows to one entry per column on the first row,
		// and every later row appends to each entry's row data.
		List<ColumnValueItem> returnItems = new CopyOnWriteArrayList<ColumnValueItem>();
        try 
        {	
            List<DataSelection> businessQueries = new ArrayList<DataSelection>(1);
            
            List l = ds.getSelectedItems();
            ((SelectedItem)l.get(0)).setFormatType(1);
            
            // The connector takes a list of queries and returns results keyed by query ID, so the
            // single selection is wrapped in a list and its ID is used for the lookup.
            businessQueries.add(ds);
            
           	printQuery(ds);
            
            String queryId = ds.getID();
            Map<String, ResultSetInterface> results = qc.retrieveQueryResultMap(businessQueries);
            ResultSetInterface queryResultSet = (ResultSetInterface) results.get(queryId);
            
            // The engine result wraps a JDBC ResultSet, and its metadata supplies the column types
            // and labels used below.
            ResultSet resultSet = (ResultSet)queryResultSet.getResultSet();
            ResultSetMetaData rsMetadata = resultSet.getMetaData();
            int colCount = rsMetadata.getColumnCount();
            
            //Add offset support
            int index = startIndex;
            
            //Move the cursor to start fetching (startIndex + 1)th row
            boolean isOnResultSet = resultSet.absolute(++index);
            // If the requested start row is past the end, absolute returns false and the still
            // empty list is returned. The finally block still closes resources.
            if(!isOnResultSet)
                return returnItems;
     
            // Date, time and timestamp columns are read against a GMT calendar, so the values do
            // not depend on the server's default time zone.
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"), locale);
            
            // Counts the ColumnValueItems created so far. Entries are only created on the first
            // row, so this ends at the column count.
            int i = 0;
            while(isOnResultSet) 
            {
                Object data = null;
                for (int columnIndex = 1; columnIndex <= colCount; columnIndex++) 
                {
                    int colType = rsMetadata.getColumnType(columnIndex);
                    // Character columns get special handling: they are trimmed when the query
                    // item's flag is set, and blank or "." values are stored as
                    // MissingValuesDTO.BLANK.
                    if (colType == java.sql.Types.CHAR || colType == java.sql.Types.VARCHAR || colType == java.sql.Types.LONGVARCHAR) 
                    {
                    	String stringData = resultSet.getString(columnIndex);
                    	
                    	if (stringData == null) {
                    		data = null;
                    	} else {
	                    	// we may need to trim blank space from the value, based on the boolean value fill the data holder with the original data or just trimed data
	                        if(_queryItems.get(columnIndex-1).isTrimValues())
	                        {
	                        	stringData = stringData.trim();
	                        }
	                        
	                        // The blank test trims again, so an untrimmed value made only of
	                        // spaces still counts as blank.
	                        if(stringData.trim().length() == 0 || stringData.equals(".")){
	                        	data = MissingValuesDTO.BLANK;
	                        } else {
	                        	data = stringData;
	                        }
                    	}
                    }
                    else if (colType == java.sql.Types.DATE) 
                    {
                        data = resultSet.getDate(columnIndex, calendar);
                    }
                    else if (colType == java.sql.Types.TIME) 
                    {
                        data = resultSet.getTime(columnIndex, calendar);
                    }
                    else if (colType == java.sql.Types.TIMESTAMP) 
                    {
                        data = resultSet.getTimestamp(columnIndex, calendar);
                    }
                    else 
                    {
                        data = resultSet.getObject(columnIndex);
                    }
                    // Any SQL null, whatever the column type, ends up as MissingValuesDTO.DOT. A
                    // null string was left null above, so it lands here too.
                    if(resultSet.wasNull() || data == null)
                    {
                        data = MissingValuesDTO.DOT;
                    }
                    ColumnValueItem cvi = null;
                    // On later rows the entry already exists at columnIndex - 1 and is reused. On
                    // the first row the list is still shorter than that, so a new entry is made.
                    if(returnItems.size() > (columnIndex-1)) 
                    {
                        cvi = returnItems.get(columnIndex - 1);
                    }
                    if(cvi == null)
                    {
                        cvi = new ColumnValueItem();
                        cvi.setName(rsMetadata.getColumnLabel(columnIndex));
                        // The data type comes from convertToValueDataType, so types it does not
                        // list are reported as STRING.
                        cvi.setDataType(convertToValueDataType(rsMetadata.getColumnType(columnIndex)));
                        // The VR config ID links the column back to the query item at the same
                        // position.
                        cvi.setVRConfigId(_queryItems.get(columnIndex - 1).getVRConfigId());
                        returnItems.add(i++, cvi);
                    }
                    cvi.getRowData().add(data);
                }
                isOnResultSet = resultSet.next();
                // Stops as soon as the result set is exhausted, before the count test is reached.
                if(!isOnResultSet)
                    break;
                // if count is less than 1 then get all the rows	
                if (count > 0 && index >= startIndex + count){
                	// Trace with startIndex 0 and count 2: index is 1 after row 1 and reaches 2
                	// after row 2, and the test 2 >= 2 stops here, giving two rows. With count 0
                	// this test never fires.
                	break;
                }
                index++;
            } //end of while

		} catch (IntelligentQueryException e) {
			// Engine, SQL and execution failures are all turned into ValueProviderException
			// through VRUtil.
			throw VRUtil.getVPException(e, this.getClass().getName());
		} catch (SQLException e) {
			throw VRUtil.getVPException(e, this.getClass().getName());
		} catch (ExecutionException e) {
			throw VRUtil.getVPException(e, this.getClass().getName());
		} finally 
		{
				// Runs on success, on failure and on the early return, so the session's resources
				// are released on every path.
				closeResultSet(ds, qc, qcCreated);
				qcCreated = false;
		}
		
		return returnItems;
	}
	
	/**
	 * Releases the selection's session resources through the connector. It does nothing when
	 * either the connector or the selection is null.
	 */
	private void closeResultSet(DataSelection ds,QueryConnectorInterface qc, boolean qcCreated) throws ValueProviderException {
		// close flags passed to closeResources; a connector created here gets the wider close
		int closeResultSet = 1;
		if(qcCreated){
			closeResultSet = 4097;
		}
		if(qc != null && ds != null){
			try {
				// Failures while closing surface as ValueProviderException. Because this is called
				// from a finally block, such a failure replaces any exception already in flight.
				qc.closeResources(ds.getSession(), closeResultSet);
				qc = null;
			} catch (DataRetrievalException e) {
				throw VRUtil.getVPException(e, this.getClass().getName());
			} catch (ExecutionException e) {
				throw VRUtil.getVPException(e, this.getClass().getName());
			}
		}
	
	}
	
	/**
	 * Maps a java.sql.Types code to the value type reported for a column. Only INTEGER, DOUBLE,
	 * DATE and TIME get their own types; every other code, including TIMESTAMP, falls back to
	 * STRING.
	 */
	public static ValueDataTypeEnum convertToValueDataType(int dt){
        switch (dt) {
            case Types.LONGVARCHAR : return  ValueDataTypeEnum.STRING;
            case Types.CHAR : return ValueDataTypeEnum.STRING; 
            case Types.INTEGER : return  ValueDataTypeEnum.INTEGER;
            case Types.DOUBLE : return  ValueDataTypeEnum.DOUBLE;
            case Types.VARCHAR : return ValueDataTypeEnum.STRING;
            case Types.DATE : return ValueDataTypeEnum.DATE;
            case Types.TIME : return  ValueDataTypeEnum.TIME;
            default : return  ValueDataTypeEnum.STRING;
       }
	}

	/**
	 * Creates a fresh connector for every fetch, with policy value 0 and a connection lifetime of
	 * 0. The connector is not kept in a field, so each fetch uses and closes its own.
	 */
	private QueryConnectorInterface getQueryConnector() {
		QueryConnectorInterface qc = new QueryConnector();
		RetrievalPolicy policy = new RetrievalPolicy();
		
		policy.setPolicyValue(0);
	
		policy.getConnectionConfiguration().setConnectionLifetime(0);
		qc.setRetrievalPolicy(policy);
		
		return qc;
	}
	
}
