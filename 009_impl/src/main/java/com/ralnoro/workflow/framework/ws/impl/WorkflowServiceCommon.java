/*
 * Converts between the web service's generated types in the ws.client package and the workflow
 * framework's own client types, in both directions, and turns any thrown error into a
 * WorkflowWebServiceExceptionHolder fault. Most enum converters map one case to one case and throw
 * WorkflowServiceException with status 404 on a null or unmatched value, while data value format
 * errors become status 428. The composite converters, such as convertTask and both
 * convertDataObjects overloads, first copy shared fields through fillWorkflowCommon and
 * fillTaskInfo and then convert nested transitions, data objects, participants and subtasks
 * through the smaller converters. The only shared object is the static ObjectFactory that creates
 * the generated instances; the methods keep no other state, so calls need no particular order.
 */
package com.ralnoro.workflow.framework.ws.impl;

import com.ralnoro.svcs.attachments.client.Attachment;
import com.ralnoro.workflow.framework.client.DataFormatException;
import com.ralnoro.workflow.framework.client.DataObject;
import com.ralnoro.workflow.framework.client.DataObjectCriteria;
import com.ralnoro.workflow.framework.client.DataObjectSortColumn;
import com.ralnoro.workflow.framework.client.Participant;
import com.ralnoro.workflow.framework.client.ProcessDefinitionInfo;
import com.ralnoro.workflow.framework.client.QueryArguments;
import com.ralnoro.workflow.framework.client.QueryOptions;
import com.ralnoro.workflow.framework.client.TaskDataMap;
import com.ralnoro.workflow.framework.client.Transition;
import com.ralnoro.workflow.framework.client.WorkflowServiceException;
import com.ralnoro.workflow.framework.client.impl.TaskDataObject;
import com.ralnoro.workflow.framework.ws.client.Attribute;
import com.ralnoro.workflow.framework.ws.client.Comment;
import com.ralnoro.workflow.framework.ws.client.DataObjectExpression;
import com.ralnoro.workflow.framework.ws.client.DataObjectQueryArguments;
import com.ralnoro.workflow.framework.ws.client.DataType;
import com.ralnoro.workflow.framework.ws.client.DataValue;
import com.ralnoro.workflow.framework.ws.client.DelegationAction;
import com.ralnoro.workflow.framework.ws.client.DelegationStatus;
import com.ralnoro.workflow.framework.ws.client.ObjectFactory;
import com.ralnoro.workflow.framework.ws.client.ParticipantQueryArguments;
import com.ralnoro.workflow.framework.ws.client.ParticipantType;
import com.ralnoro.workflow.framework.ws.client.QueryFilter;
import com.ralnoro.workflow.framework.ws.client.RootTaskIdQueryArguments;
import com.ralnoro.workflow.framework.ws.client.SortDirection;
import com.ralnoro.workflow.framework.ws.client.SortOrder;
import com.ralnoro.workflow.framework.ws.client.Task;
import com.ralnoro.workflow.framework.ws.client.TaskData;
import com.ralnoro.workflow.framework.ws.client.TaskInfo;
import com.ralnoro.workflow.framework.ws.client.TaskState;
import com.ralnoro.workflow.framework.ws.client.TaskStateQueryArguments;
import com.ralnoro.workflow.framework.ws.client.TransferAction;
import com.ralnoro.workflow.framework.ws.client.TransferStatus;
import com.ralnoro.workflow.framework.ws.client.WorkListElement;
import com.ralnoro.workflow.framework.ws.client.WorkflowCommon;
import com.ralnoro.workflow.framework.ws.client.WorkflowRole;
import com.ralnoro.workflow.framework.ws.client.WorkflowWebServiceExceptionHolder;

import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Holds protected helpers that subclasses call; apart from the message constants and the factory
 * it has no fields.
 */
public class WorkflowServiceCommon {

	/**
	 * Response messages for the WorkflowServiceException instances the converters throw; each is
	 * reused by every converter that rejects the same kind of value.
	 */
	private static final String A_VALID_PARTICIPANT_NAME_WAS_EXPECTED = "A valid Participant Name was expected.";
	private static final String A_VALID_PARTICIPANT_ROLE_WAS_EXPECTED = "A valid Participant Role was expected.";
	private static final String A_VALID_TRANFER_ACTION_WAS_EXPECTED = "A valid TranferAction was expected.";
	private static final String A_VALID_DELEGATE_ACTION_WAS_EXPECTED = "A valid DelegateAction was expected.";
	private static final String A_VALID_TRANSFER_STATUS_WAS_EXPECTED = "A valid TransferStatus was expected.";
	private static final String A_VALID_QUERY_FIELD_VALUE_IS_REQUIRED = "A valid Query FieldValue is required.";
	private static final String A_VALID_QUERY_FIELD_ID_WAS_EXPECTED = "A valid Query FieldId was expected.";
	private static final String A_VALID_QUERY_AGGREGATE_WAS_EXPECTED = "A valid Query Aggregate was expected.";
	private static final String A_VALID_PROCESS_STATE_WAS_EXPECTED = "A valid TaskState was expected.";
	private static final String A_VALID_DELEGATION_STATUS_WAS_EXPECTED = "A valid DelegationStatus was expected.";
	private static final String INVALID_SORT_ORDER_WAS_SPECIFIED = "Invalid Sort Order was specified.";
	private static final String A_VALID_SORT_DIRECTION_WAS_EXPECTED = "A valid Sort Direction was expected.";
	private static final String A_VALID_PARTICIPANT_TYPE_WAS_EXPECTED = "A valid Participant Type was expected.";
	/**
	 * The offending URL text is appended to this message in convertValue(DataValue), which is why
	 * it ends with a label.
	 */
	private static final String A_VALID_URL_WAS_EXPECTED = "A valid URL was expected.  URL: ";
	
	/**
	 * Creates every generated ws.client instance built here; it is static, so all instances of
	 * this class share one factory.
	 */
	private static final ObjectFactory OBJECT_FACTORY = new ObjectFactory ();
	
	/**
	 * Never returns normally: after logging, every path ends in throwing a
	 * WorkflowWebServiceExceptionHolder that carries a response code, a message and debug info.
	 * Any Throwable gets status 500 and its own message unless it is a WorkflowServiceException,
	 * which supplies its own code, message and debug info.
	 */
	protected void handleWorkflowWebServiceException (Throwable t, Logger logger) throws WorkflowWebServiceExceptionHolder
	{
		logException (t, logger);

		String msg = t.getMessage();

		// A throwable with a null or empty message is described by its class name, so a bare
		// NullPointerException yields the message "java.lang.NullPointerException"; for a
		// WorkflowServiceException this value is replaced at the next branch anyway.
		if (null == msg || 0 == msg.length())
			msg = t.getClass().getName();

		int responseCode = HttpServletResponse.SC_INTERNAL_SERVER_ERROR;
		String responseMsg = msg;
		// Debug info is never null in the holder: it stays empty unless the
		// WorkflowServiceException provides a non-null value.
		String responseDebugInfo = "";

		if (t instanceof WorkflowServiceException)
		{
			WorkflowServiceException e = (WorkflowServiceException) t;

			// The code and message come from getResponseCode and getResponseMessage, so a
			// converter's 404 or 428 reaches the caller instead of the 500 default.
			responseCode = e.getResponseCode();
			responseMsg = e.getResponseMessage();

			if (null != e.getDebugInfo())
			{
				responseDebugInfo = e.getDebugInfo();
			}
		}

		// The holder receives t.getCause(), not t itself, so the throwable's own stack trace
		// survives only in the log written above.
		WorkflowWebServiceExceptionHolder holder = new WorkflowWebServiceExceptionHolder (responseCode, responseMsg, responseDebugInfo, t.getCause());

		throw holder;
	}
	
	/**
	 * Logs at INFO with the full stack trace, and only when INFO is enabled for the given logger;
	 * otherwise nothing is recorded.
	 */
	private void logException (Throwable t, Logger logger)
	{
		if (logger.isInfoEnabled())
		{
			logger.info("Exception occurred during Web service request.", t);
		}
	}
	
	/**
	 * Maps the two web service sort directions one to one; a null argument or any other value
	 * throws status 404 with the sort direction message.
	 */
	protected QueryOptions.SortDirection convertSortDirection (com.ralnoro.workflow.framework.ws.client.SortDirection sortDirection) throws WorkflowServiceException 
	{
		if (null == sortDirection)
			throw new WorkflowServiceException (HttpServletResponse.SC_NOT_FOUND, A_VALID_SORT_DIRECTION_WAS_EXPECTED);
		
		QueryOptions.SortDirection direction = null;
		switch (sortDirection)
		{
		case ASCENDING:
			direction = QueryOptions.SortDirection.ASCENDING;
			break;
		case DESCENDING:
			direction = QueryOptions.SortDirection.DESCENDING;
			break;
		default:
			throw new WorkflowServiceException (HttpServletResponse.SC_NOT_FOUND, A_VALID_SORT_DIRECTION_WAS_EXPECTED);
		}
		
		return direction;
	}
	
	/**
	 * Maps the six web service sort orders one to one onto the framework's; null or any unmatched
	 * value throws status 404.
	 */
	protected QueryOptions.SortOrder convertSortOrder (com.ralnoro.workflow.framework.ws.client.SortOrder sortOrder) throws WorkflowServiceException
	{
		if (null == sortOrder)
			throw new WorkflowServiceException (HttpServletResponse.SC_NOT_FOUND, INVALID_SORT_ORDER_WAS_SPECIFIED);
		
		QueryOptions.SortOrder order = null;
		switch (sortOrder)
		{
		case DEFINITION_LABEL:
			order = QueryOptions.SortOrder.DEFINITION_LABEL;
			break;
		case END_DATE:
			order = QueryOptions.SortOrder.END_DATE;
			break;
		case START_DATE:
			order = QueryOptions.SortOrder.START_DATE;
			break;
		case TASK_ID:
			order = QueryOptions.SortOrder.TASK_ID;
			break;
		case TASK_LABEL:
			order = QueryOptions.SortOrder.TASK_LABEL;
			break;
		case TITLE:
			order = QueryOptions.SortOrder.TITLE;
			break;
		default:
			throw new WorkflowServiceException (HttpServletResponse.SC_NOT_FOUND, INVALID_SORT_ORDER_WAS_SPECIFIED);
		}
		
		return order;
	}
	
	/**
	 * Copies only the fields the request actually set, so every null field keeps whatever default
	 * the target QueryOptions already holds. The queryOptions argument is dereferenced at once and
	 * must not be null; convertQueryOptions supplies that guard.
	 */
	protected void fillQueryOptions (QueryOptions options, com.ralnoro.workflow.framework.ws.client.QueryOptions queryOptions) throws WorkflowServiceException
	{
		//TODO: Does this need to validate its inputs?
		
		if (null != queryOptions.getFirstItem())
			options.setFirstItem (queryOptions.getFirstItem());
		
		if (null != queryOptions.getMaxItems())
			options.setMaxItems (queryOptions.getMaxItems());
		
		if (null != queryOptions.getSortDirection())
		{
			// Because null was ruled out just above, this conversion can throw only for a
			// direction that matches no case.
			options.setSortDirection (convertSortDirection(queryOptions.getSortDirection()));
		}
		
		if (null != queryOptions.getSortOrder())
			options.setSortOrder(convertSortOrder (queryOptions.getSortOrder()));
		
		if (null != queryOptions.getTags())
		{
			for (String tag : queryOptions.getTags())
			{
				// Null and empty tags are skipped, so a tag list of "urgent", "" and null adds
				// only "urgent".
				if (null != tag && tag.length() > 0)
					options.addTag(tag);
			}
		}
		
		// The ORed flag is nested under onlyTaggedFlows: a request that sets tagsAreORed without
		// onlyTaggedFlows has that flag ignored.
		if (null != queryOptions.isOnlyTaggedFlows())
		{
			options.setOnlyTaggedFlows (queryOptions.isOnlyTaggedFlows());
			
			if (null != queryOptions.isTagsAreORed())
			{
				options.setTagsAreORed (queryOptions.isTagsAreORed());
			}
		}
	}
	
	/**
	 * A null request still yields a fresh QueryOptions with its defaults, so callers never receive
	 * null from here.
	 */
	protected QueryOptions convertQueryOptions (com.ralnoro.workflow.framework.ws.client.QueryOptions queryOptions) throws WorkflowServiceException
	{
		QueryOptions options = new QueryOptions();
		
		if (null != queryOptions)
		{
			fillQueryOptions (options, queryOptions);
		}
		
		return options;
	}
	
	/**
	 * A null criteria object yields an empty DataObjectCriteria. Each expression is converted on
	 * its own, and whatever convertDataObjectExpression returns, including null, is passed to
	 * addExpression.
	 */
	protected DataObjectCriteria convertDataObjectCriteria (com.ralnoro.workflow.framework.ws.client.DataObjectCriteria dataObjectCriteria)
	{
		DataObjectCriteria criteria = new DataObjectCriteria();
		
		if (null != dataObjectCriteria)
		{
			List<DataObjectExpression> dataObjectExpressions = dataObjectCriteria.getDataObjectExpression();
			
			for (com.ralnoro.workflow.framework.ws.client.DataObjectExpression dataObjectExpression : dataObjectExpressions)
			{
				criteria.addExpression(convertDataObjectExpression (dataObjectExpression));
			}
		}
		
		return criteria;
	}
	
	/**
	 * Converts an expression tree depth first: AND and OR convert both child expressions, NOT
	 * converts only expression1, and EQUAL, LIKE and NOT_EQUAL build leaves from the label name
	 * and the value's toString. For example OR(EQUAL(a, 5), NOT(LIKE(b, x))) becomes or(equal("a",
	 * "5"), not(like("b", "x"))). Null is returned for a null expression, a null operator or an
	 * operator with no case, and that null is then passed on as a child to and, or or not.
	 */
	protected com.ralnoro.workflow.framework.client.DataObjectExpression convertDataObjectExpression (com.ralnoro.workflow.framework.ws.client.DataObjectExpression dataObjectExpression)
	{
		if (null != dataObjectExpression && null != dataObjectExpression.getOperator())
		{
			switch (dataObjectExpression.getOperator())
			{
			case AND:
				return com.ralnoro.workflow.framework.client.DataObjectExpression.and (convertDataObjectExpression (dataObjectExpression.getExpression1()), convertDataObjectExpression (dataObjectExpression.getExpression2()));
			case EQUAL:
				return com.ralnoro.workflow.framework.client.DataObjectExpression.equal (dataObjectExpression.getLabelName(), dataObjectExpression.getValue().toString());
			case LIKE:
				return com.ralnoro.workflow.framework.client.DataObjectExpression.like (dataObjectExpression.getLabelName(), dataObjectExpression.getValue().toString());
			case NOT:
				return com.ralnoro.workflow.framework.client.DataObjectExpression.not (convertDataObjectExpression (dataObjectExpression.getExpression1()));
			case NOT_EQUAL:
				return com.ralnoro.workflow.framework.client.DataObjectExpression.notEqual (dataObjectExpression.getLabelName(), dataObjectExpression.getValue().toString());
			case OR:
				return com.ralnoro.workflow.framework.client.DataObjectExpression.or (convertDataObjectExpression (dataObjectExpression.getExpression1()), convertDataObjectExpression (dataObjectExpression.getExpression2()));
			}
		}
		
		return null;
	}
	
	/**
	 * A null element yields an empty WorkListElement rather than null; otherwise only the label,
	 * value and task id are copied.
	 */
	protected WorkListElement convertWorkListElement (com.ralnoro.workflow.framework.client.WorkListElement element)
	{
		WorkListElement workListElement = new WorkListElement ();
		
		if (null != element)
		{
			workListElement.setDataObjectLabel (element.getDataObjectLabel());
			workListElement.setDataObjectValue (element.getDataObjectValue());
			workListElement.setTaskId (element.getTaskId());
		}
		
		return workListElement;
	}
	
	/**
	 * A null column yields a DataObjectSortColumn left at its defaults. When a column is given,
	 * its data type is optional and stays unset when null or unmatched, but its sort direction is
	 * required: convertSortDirection throws status 404 when it is null.
	 */
	protected DataObjectSortColumn convertDataObjectSortColumn (com.ralnoro.workflow.framework.ws.client.DataObjectSortColumn dataObjectSortColumn) throws WorkflowServiceException
	{
		DataObjectSortColumn sortColumn = new DataObjectSortColumn ();
		
		if (null != dataObjectSortColumn)
		{
			sortColumn.setLabelName (dataObjectSortColumn.getLabelName());
			
			if (null != dataObjectSortColumn.getDataObjectType())
			{
				switch (dataObjectSortColumn.getDataObjectType())
				{
				case DATE:
					sortColumn.setDataObjectType (DataObject.ObjectType.DATE);
					break;
				case EMAIL:
					sortColumn.setDataObjectType (DataObject.ObjectType.EMAIL);
					break;
				case ITEM_LIST:
					sortColumn.setDataObjectType (DataObject.ObjectType.ITEM_LIST);
					break;
				case NUMBER:
					sortColumn.setDataObjectType (DataObject.ObjectType.NUMBER);
					break;
				case TEXT:
					sortColumn.setDataObjectType (DataObject.ObjectType.TEXT);
					break;
				case URL:
					sortColumn.setDataObjectType (DataObject.ObjectType.URL);
					break;
				case XML_OBJECT:
					sortColumn.setDataObjectType (DataObject.ObjectType.XML_OBJECT);
					break;
				}
			}
			
			sortColumn.setSortDirection (convertSortDirection (dataObjectSortColumn.getSortDirection()));
		}
		
		return sortColumn;
	}
	
	/**
	 * Copies the seven descriptive fields that data objects, transitions, tasks, task infos and
	 * process definitions share; wc is dereferenced and must not be null.
	 */
	protected void fillWorkflowCommon (WorkflowCommon workflowCommon, com.ralnoro.workflow.framework.client.WorkflowCommon wc)
	{
		workflowCommon.setDescription (wc.getDescription());
		workflowCommon.setId (wc.getId());
		workflowCommon.setLabel (wc.getLabel());
		workflowCommon.setLabeledEntityIdForName (wc.getLabeledEntityIdForName());
		workflowCommon.setLabeledEntityIdForDescription (wc.getLabeledEntityIdForDescription());
		workflowCommon.setResourceBundleKeyForDescription (wc.getResourceBundleKeyForDescription());
		workflowCommon.setResourceBundleKeyForName (wc.getResourceBundleKeyForName());
	}
	
	/**
	 * Builds one Attribute per map entry, in the map's iteration order; attrs is dereferenced and
	 * must not be null.
	 */
	protected List<Attribute> convertAttributes (Map<String, String> attrs)
	{
		List<Attribute> attributes = new ArrayList<Attribute> ();
		
		for (Map.Entry<String, String> entry : attrs.entrySet())
		{
			Attribute attribute = OBJECT_FACTORY.createAttribute();
			attribute.setName (entry.getKey());
			attribute.setValue (entry.getValue());
			attributes.add (attribute);
		}
		
		return attributes;
	}
	
	/**
	 * A null list yields an empty map. When two attributes share a name, the later one in the list
	 * wins because put replaces the earlier value.
	 */
	protected Map<String, String> convertAttributes (List<Attribute> attributes)
	{
		Map<String, String> attrs = new HashMap<String, String> ();
		
		if (null != attributes)
		{
			for (Attribute attribute : attributes)
			{
				attrs.put (attribute.getName(), attribute.getValue());
			}
		}
		
		return attrs;
	}
	
	/**
	 * Each entry's path is added with the plain Java value from convertValue(DataValue), so a text
	 * value arrives as a String and a number as whatever getNumber returns. A null list yields an
	 * empty map.
	 */
	protected TaskDataMap convertTaskData (List<TaskData> taskData) throws WorkflowServiceException
	{
		TaskDataMap taskDataMap = new TaskDataMap ();
		
		if (null != taskData)
		{
			for (TaskData data : taskData)
			{
				try 
				{
					taskDataMap.add (data.getPath(), convertValue (data.getValue()));
				}
				catch (DataFormatException e)
				{
					// A DataFormatException raised by TaskDataMap.add becomes status 428 with the
					// original as its cause; a malformed URL fails earlier, inside convertValue,
					// with status 404 instead.
					throw new WorkflowServiceException (428, e.getMessage(), e);
				}
			}
		}
		
		return taskDataMap;
	}
	
	/**
	 * Turns a path-keyed map of framework data objects into generated objects, each map key
	 * becoming the object's path. The map must not be null. Each value must have a type, since
	 * convertDataType throws status 404 for a null type.
	 */
	protected List<com.ralnoro.workflow.framework.ws.client.DataObject> convertDataObjects (Map<String, DataObject> dataMap) throws WorkflowServiceException
	{
		List<com.ralnoro.workflow.framework.ws.client.DataObject> dataObjects = new ArrayList<com.ralnoro.workflow.framework.ws.client.DataObject> ();
		
		for (Map.Entry<String, DataObject> entry : dataMap.entrySet())
		{
			com.ralnoro.workflow.framework.ws.client.DataObject dataObject = OBJECT_FACTORY.createDataObject();
			
			dataObject.setPath (entry.getKey());
			DataObject data = entry.getValue();
			
			this.fillWorkflowCommon (dataObject, data);
			// The value is converted from the object's declared type, so only the field matching
			// that type is filled in the DataValue.
			dataObject.setValue (convertValue (data));
			dataObject.setType (convertDataType (data.getType()));
			dataObject.setTaskId (data.getTaskId());
			dataObject.setId (data.getId());
			dataObject.setDescription (data.getDescription());
			dataObject.setLabel (data.getLabel());
			dataObject.setLabeledEntityIdForDescription (data.getLabeledEntityIdForDescription());
			dataObject.setLabeledEntityIdForName (data.getLabeledEntityIdForName());
			dataObject.setResourceBundleKeyForDescription (data.getResourceBundleKeyForDescription());
			dataObject.setResourceBundleKeyForName (data.getResourceBundleKeyForName());
			
			// Attributes are left unset rather than converted when the framework object has none.
			if (null != data.getAttributes())
				dataObject.setAttributes (convertAttributes (data.getAttributes()));
			
			dataObjects.add (dataObject);
		}
		
		return dataObjects;
	}
	
	/**
	 * Rebuilds framework TaskDataObjects from generated ones; a null list yields an empty list.
	 * Typed objects take the value field named by their type, even when it is null, while untyped
	 * objects infer the value from whichever field is set, and an untyped object with nothing
	 * usable is dropped, so the result can be shorter than the input. Every DataFormatException or
	 * malformed URL becomes status 428.
	 */
	protected List<DataObject> convertDataObjects (List<com.ralnoro.workflow.framework.ws.client.DataObject> dataObjects) throws WorkflowServiceException
	{
		List<DataObject> list = new ArrayList<DataObject> ();
		
		if (null != dataObjects)
		{
			for (com.ralnoro.workflow.framework.ws.client.DataObject dataObject : dataObjects)
			{
				// A data object with no declared type is built without a type here and reaches the
				// untyped fallback below.
				TaskDataObject object = new TaskDataObject ( null == dataObject.getType() ? null : DataObject.ObjectType.fromValue(dataObject.getType().value()),
															 dataObject.getId(),
															 dataObject.getLabel(),
															 dataObject.getDescription(),
															 dataObject.getLabeledEntityIdForName(),
															 dataObject.getLabeledEntityIdForDescription(),
															 dataObject.getResourceBundleKeyForName(),
															 dataObject.getResourceBundleKeyForDescription(),
															 convertAttributes (dataObject.getAttributes()));
				
				object.setTaskId (dataObject.getTaskId());
				// Stays false when the object has no type or its type matches none of the cases
				// below, which sends it to the inference fallback.
				boolean isDataSet = false;
				
				if (null != dataObject.getType())
				{
					try
					{
						switch (dataObject.getType())
						{
						case DATE:
							isDataSet = true;
							
							// A typed object with a null value is explicitly set to null and still
							// added to the result; an untyped object with a null value is skipped
							// instead.
							if (null == dataObject.getValue())
							{
								object.setDate (null);
							}
							else
							{
								object.setDate (dataObject.getValue().getDate());
							}
							break;
						case EMAIL:
							isDataSet = true;
							
							if (null == dataObject.getValue())
							{
								object.setEmail (null);
							}
							else
							{
								object.setEmail (dataObject.getValue().getEmail());
							}
							break;
						case ITEM_LIST:
							isDataSet = true;
							
							if (null == dataObject.getValue())
							{
								object.setItemList (null);
							}
							else
							{
								object.setItemList (dataObject.getValue().getItems());
							}
							
							break;
						case NUMBER:
							isDataSet = true;
							
							if (null == dataObject.getValue())
							{
								object.setNumber (null);
							}
							else
							{
								object.setNumber (dataObject.getValue().getNumber());
							}
							
							break;
						case TEXT:
							isDataSet = true;
							
							if (null == dataObject.getValue())
							{
								object.setText (null);
							}
							else
							{
								object.setText (dataObject.getValue().getText());
							}
							
							break;
						case URL:
							isDataSet = true;
							
							// Both failures are collected into one variable so that a malformed
							// URL from the URL constructor and a DataFormatException from setURL
							// produce the same 428 error.
							Exception ex = null;
							try 
							{
								if (null == dataObject.getValue())
								{
									object.setURL (null);
								}
								else
								{
									URL url = new URL (dataObject.getValue().getURL());
									object.setURL (url);
								}
							}
							catch (MalformedURLException e)
							{
								ex = e;
							}
							catch (DataFormatException e)
							{
								ex = e;
							}
							
							if (null != ex)
							{
								throw new WorkflowServiceException (428, ex.getMessage(), ex);
							}
							
							break;
						case XML_OBJECT:
							isDataSet = true;
							
							// A missing value and a value without an XML wrapper are treated
							// alike: both the XML value and the schema are cleared.
							if (null == dataObject.getValue() || null == dataObject.getValue().getXML())
							{
								object.setXMLValue (null);
								object.setSchema (null);
							}
							else
							{
								object.setSchema (dataObject.getValue().getXML().getSchema());
								object.setXMLValue (dataObject.getValue().getXML().getValue());
							}
							
							break;
						}
					}
					catch (DataFormatException e)
					{
						throw new WorkflowServiceException (428, e.getMessage(), e);
					}
				}
				
				// Inference checks text, date, number, URL, email, XML and items in that order and
				// uses the first one present. A value carrying both text "7" and number 7
				// therefore becomes text, because text is tested first.
				if (!isDataSet)
				{
					DataValue value = dataObject.getValue();
					if (null == value)
					{
						//DataObject API has been constructed without any data value so we can't set a value.
						continue;
					}
					else if (null != value.getText())
					{
						try
						{
							object.setText (dataObject.getValue().getText());
						}
						catch (DataFormatException e)
						{
							throw new WorkflowServiceException (428, e.getMessage(), e);
						}
					}
					else if (null != value.getDate())
					{
						try
						{
							object.setDate (value.getDate());
						}
						catch (DataFormatException e)
						{
							throw new WorkflowServiceException (428, e.getMessage(), e);
						}
					}
					else if (null != value.getNumber())
					{
						try
						{
							object.setNumber (dataObject.getValue().getNumber());
						}
						catch (DataFormatException e)
						{
							throw new WorkflowServiceException (428, e.getMessage(), e);
						}
					}
					else if (null != value.getURL())
					{
						// As in the typed URL case, the two possible failures share one holder so
						// both produce the same 428 error.
						Exception ex = null;
						try 
						{
							URL url = new URL (dataObject.getValue().getURL());
							object.setURL (url);
						}
						catch (MalformedURLException e)
						{
							ex = e;
						}
						catch (DataFormatException e)
						{
							ex = e;
						}
						
						if (null != ex)
						{
							throw new WorkflowServiceException (428, ex.getMessage(), ex);
						}
					}
					else if (null != value.getEmail())
					{
						try
						{
							object.setEmail (dataObject.getValue().getEmail());
						}
						catch (DataFormatException e)
						{
							throw new WorkflowServiceException (428, e.getMessage(), e);
						}
					}
					else if (null != value.getXML() && null != value.getXML().getValue())
					{
						try
						{
							object.setXMLValue (dataObject.getValue().getXML().getValue());
							object.setSchema (dataObject.getValue().getXML().getSchema());
						}
						catch (DataFormatException e)
						{
							throw new WorkflowServiceException (428, e.getMessage(), e);
						}
					}
					else if (null != value.getItems() && value.getItems().size() > 0) // TODO: Check Nillable
					{
						try
						{
							object.setItemList (dataObject.getValue().getItems());
						}
						catch (DataFormatException e)
						{
							throw new WorkflowServiceException (428, e.getMessage(), e);
						}
					}
					else
					{
						// No usable value, so the data object is skipped.
						continue;
					}
				}
				
				if (null != dataObject.getAttributes())
					object.setAttributes (convertAttributes (dataObject.getAttributes()));
				
				// Reached only by typed objects or by untyped objects that had a usable value.
				list.add (object);
			}
		}
		
		return list;
	}
	
	/**
	 * Maps all seven framework data object types one to one; null or an unmatched type throws
	 * status 404 with its own inline message.
	 */
	protected DataType convertDataType (DataObject.ObjectType type) throws WorkflowServiceException
	{
		if (null == type)
			throw new WorkflowServiceException (HttpServletResponse.SC_NOT_FOUND, "Invalid data type was specified.");
		
		DataType dataType = null;
		switch (type)
		{
		case NUMBER:
			dataType = DataType.NUMBER;
			break;
		case DATE:
			dataType = DataType.DATE;
			break;
		case URL:
			dataType = DataType.URL;
			break;
		case EMAIL:
			dataType = DataType.EMAIL;
			break;
		case XML_OBJECT:
			dataType = DataType.XML_OBJECT;
			break;
		case ITEM_LIST:
			dataType = DataType.ITEM_LIST;
			break;
		case TEXT:
			dataType = DataType.TEXT;
			break;
		default:
			throw new WorkflowServiceException (HttpServletResponse.SC_NOT_FOUND, "Invalid data type was specified.");
		}
		
		return dataType;
	}
	
	/**
	 * Returns the first non-null field in the order text, number, date, XML, URL, email, items, or
	 * null when the value is null or nothing is set. This order differs from the fallback in
	 * convertDataObjects: a value holding both a date and a number yields the number here but the
	 * date there. For XML only the inner value is returned and the schema is dropped, and a
	 * non-empty list of items is returned as the list itself.
	 */
	protected Object convertValue (DataValue value) throws WorkflowServiceException
	{
		Object v = null;
		
		if (null != value)
		{
			if (null != value.getText())
				v = value.getText();
			else if (null != value.getNumber())
				v = value.getNumber();
			else if (null != value.getDate())
				v = value.getDate();
			else if (null != value.getXML())
				v = value.getXML().getValue();
			else if (null != value.getURL())
			{
				try 
				{
					v = new URL (value.getURL());
				} 
				catch (MalformedURLException e) 
				{
					// A malformed URL here yields status 404 carrying the bad URL text, not the
					// 428 that the data object conversions use.
					throw new WorkflowServiceException (HttpServletResponse.SC_NOT_FOUND, A_VALID_URL_WAS_EXPECTED + value.getURL());
				}
			}
			else if (null != value.getEmail())
				v = value.getEmail();
			else if (null != value.getItems() && !value.getItems().isEmpty()) // TODO: Check Nillable
				v = value.getItems();
		}
		
		return v;
	}
	
	/**
	 * Fills the single DataValue field that matches the object's type. The object and its type
	 * must not be null, because a Java switch on a null enum throws NullPointerException.
	 */
	protected DataValue convertValue (DataObject data)
	{
		DataValue value = OBJECT_FACTORY.createDataValue();
		
		try 
		{
			switch (data.getType())
			{
			case NUMBER:
				// Going through toString keeps the decimal text as written: a Double 0.1 becomes
				// BigDecimal 0.1 instead of the long binary expansion that the BigDecimal(double)
				// constructor would give, and an Integer 42 becomes 42.
				value.setNumber (new BigDecimal (data.getNumber().toString()));
				break;
			case DATE:
				value.setDate (data.getDate());
				break;
			case URL:
				// Stores the URL as its external string form, which the reverse conversion parses
				// back with new URL.
				value.setURL (data.getURL().toExternalForm());
				break;
			case EMAIL:
				value.setEmail (data.getEmail());
				break;
			case XML_OBJECT:
				DataValue.XML xml = new DataValue.XML ();
				xml.setValue (data.getXMLValue());
				xml.setSchema (data.getSchema());
				value.setXML (xml);
				break;
			case ITEM_LIST:
				value.setItems (data.getItemList());
				break;
			case TEXT:
				value.setText (data.getText());
				break;
			}
		}
		catch (DataFormatException e)
		{
			//Will never happen since we are setting the proper data type.
		}
		
		return value;
	}
	
	/**
	 * Each map key becomes the generated transition's path; the map must not be null, and
	 * attributes are converted only when present.
	 */
	protected List<com.ralnoro.workflow.framework.ws.client.Transition> convertTransitions (Map<String, Transition> transitionMap)
	{
		List<com.ralnoro.workflow.framework.ws.client.Transition> transitions = new ArrayList<com.ralnoro.workflow.framework.ws.client.Transition> ();
		
		for (Map.Entry<String, Transition> entry : transitionMap.entrySet())
		{
			com.ralnoro.workflow.framework.ws.client.Transition transition = OBJECT_FACTORY.createTransition();
			
			transition.setPath (entry.getKey());
			Transition t = entry.getValue();
			
			this.fillWorkflowCommon (transition, t);
			
			if (null != t.getAttributes())
				transition.setAttributes (convertAttributes (t.getAttributes()));
			
			transitions.add (transition);
		}
		
		return transitions;
	}
	
	/**
	 * Copies the task-specific fields but not the shared descriptive ones, so callers run
	 * fillWorkflowCommon as well. State and attributes are copied only when non-null, because
	 * convertTaskState would throw status 404 on a null state.
	 */
	protected void fillTaskInfo (TaskInfo taskInfo, com.ralnoro.workflow.framework.client.TaskInfo ti) throws WorkflowServiceException
	{
		taskInfo.setVersion (ti.getVersion());
		taskInfo.setTitle (ti.getTitle());
		
		if (null != ti.getState())
			taskInfo.setState (convertTaskState (ti.getState()));
		
		taskInfo.setStartDate (ti.getStartDate());
		taskInfo.setEndDate (ti.getEndDate());

		if (null != ti.getAttributes())
			taskInfo.setAttributes (convertAttributes (ti.getAttributes()));
		
		taskInfo.setRootId (ti.getRootId());
	}
	
	/**
	 * Creates a generated TaskInfo and fills the shared fields first, then the task fields.
	 */
	protected TaskInfo convertTaskInfo (com.ralnoro.workflow.framework.client.TaskInfo ti) throws WorkflowServiceException
	{
		TaskInfo taskInfo = OBJECT_FACTORY.createTaskInfo();
		this.fillWorkflowCommon (taskInfo, ti);
		this.fillTaskInfo (taskInfo, ti);
		
		return taskInfo;
	}
	
	/**
	 * Only the map's values are converted: keys are dropped, and the list order follows the map's
	 * value iteration.
	 */
	protected List<TaskInfo> convertSubprocesses (Map<String, com.ralnoro.workflow.framework.client.TaskInfo> processes) throws WorkflowServiceException
	{
		List<TaskInfo> subProcesses = new ArrayList<TaskInfo> ();
		
		for (com.ralnoro.workflow.framework.client.TaskInfo ti : processes.values())
		{
			TaskInfo taskInfo = convertTaskInfo (ti);
			subProcesses.add (taskInfo);
		}
		
		return subProcesses;
	}
	
	/**
	 * A null task yields an empty generated Task. Transitions, data objects, participants and
	 * subtasks are converted only when present.
	 */
	protected Task convertTask (com.ralnoro.workflow.framework.client.Task t) throws WorkflowServiceException
	{
		Task task = OBJECT_FACTORY.createTask();
		
		if (null != t)
		{
			this.fillWorkflowCommon (task, t);
			this.fillTaskInfo (task, t);
			
			if (null != t.getTransitions())
				task.setTransitions (convertTransitions (t.getTransitions()));
			
			if (null != t.getDataObjects())
				task.setDataObjects (convertDataObjects (t.getDataObjects()));
			
			task.setOwner (t.getOwner());
			
			if (null != t.getParticipants())
				task.setParticipants (convertParticipants (t.getParticipants()));
			
			if (null != t.getSubtasks())
				task.setSubprocesses (convertSubprocesses (t.getSubtasks()));
			
			task.setIsLocked (t.isLocked());
			// Unlike state, the transfer and delegation statuses are converted unconditionally, so
			// a task whose transfer or delegation status is null makes the whole conversion throw
			// status 404.
			task.setTransferStatus (convertTransferStatus (t.getTransferStatus()));
			task.setTransferor (t.getTransferor());
			task.setTransferee (t.getTransferee());
			task.setDelegationStatus (convertDelegateStatus (t.getDelegationStatus()));
			task.setDelegator (t.getDelegator());
			task.setDelegatee (t.getDelegatee());
		}
		
		return task;
	}
	
	/**
	 * Converts one framework data object; null yields an empty generated object. The type is
	 * required, since convertDataType throws status 404 on null, and the switch then uses the
	 * converted type to pick which value field to fill.
	 */
	protected com.ralnoro.workflow.framework.ws.client.DataObject convertDataObject (DataObject d) throws WorkflowServiceException, DataFormatException
	{
		com.ralnoro.workflow.framework.ws.client.DataObject dataObject = OBJECT_FACTORY.createDataObject();
		
		if (null != d)
		{
			this.fillWorkflowCommon (dataObject, d);
			// Attributes are converted without a null check here, so d.getAttributes() must return
			// a map.
			dataObject.setAttributes (convertAttributes (d.getAttributes()));
			dataObject.setTaskId (d.getTaskId());
			dataObject.setType (convertDataType (d.getType()));
			
			DataValue value = new DataValue ();
			
			switch (dataObject.getType())
			{
			case DATE:
				value.setDate (d.getDate());
				break;
			case EMAIL:
				value.setEmail (d.getEmail());
				break;
			case ITEM_LIST:
				value.setItems (d.getItemList());
				break;
			case NUMBER:
				// The number is cast, not converted, so getNumber must already return a
				// BigDecimal; convertValue(DataObject) instead goes through toString.
				value.setNumber ((BigDecimal) d.getNumber()); //TODO: Do we need to convert?
				break;
			case TEXT:
				value.setText (d.getText());
				break;
			case URL:
				value.setURL (d.getURL().toString());
				break;
			case XML_OBJECT:
				DataValue.XML xml = new DataValue.XML ();
				xml.setSchema (d.getSchema());
				xml.setValue (d.getXMLValue());
				value.setXML (xml);
				break;
			}
			
			dataObject.setValue (value);
		}
		
		return dataObject;
	}
	
	/**
	 * A null comment yields an empty generated Comment. The comment's id is copied into commentId,
	 * and each attachment is converted and appended to the list that comment.getAttachments
	 * returns.
	 */
	protected Comment convertComment (com.ralnoro.svcs.comments.client.Comment c)
	{
		Comment comment = OBJECT_FACTORY.createComment();
		
		if (null != c)
		{
			comment.setAuthor (c.getAuthor());
			comment.setCommentId (c.getId());
			comment.setCreatedOn (c.getCreatedOn());
			comment.setObjectId (c.getObjectId());
			comment.setObjectType (c.getObjectType());
			comment.setParentId (c.getParentId());
			comment.setRetiredOn (c.getRetiredOn());
			comment.setSubject (c.getSubject());
			comment.setText (c.getText());
			
			final List<Attachment> atts = c.getAttachments();
			if (null != atts)
			{
				for (Attachment att : atts)
				{
					comment.getAttachments().add(convertAttachment (att));
				}
			}
		}
		
		return comment;
	}
	
	/**
	 * Both att and its content item are dereferenced and must not be null; the attachment's doc
	 * type becomes the content type, and the content is copied from the content item.
	 */
	protected com.ralnoro.workflow.framework.ws.client.Attachment convertAttachment (Attachment att)
	{
		com.ralnoro.workflow.framework.ws.client.Attachment attachment = OBJECT_FACTORY.createAttachment();
		attachment.setAttachmentId (att.getId());
		attachment.setName (att.getName());
		attachment.setDescription (att.getDescription());
		attachment.setObjectId (att.getObjectId());
		attachment.setObjectType (att.getObjectType());
		attachment.setURL (att.getUrl());
		attachment.setContentType (att.getDocType());
		
		attachment.setContent (att.getContentItem().getContents());
		
		return attachment;
	}
	
	/**
	 * Unlike the reverse overload, a null participant returns null instead of an empty object.
	 * Name, type and role are all required, and each missing or unmatched one throws status 404.
	 */
	protected Participant convertParticipant (com.ralnoro.workflow.framework.ws.client.Participant participant) throws WorkflowServiceException
	{
		if (null == participant)
			return null;
		
		// Surrounding whitespace is trimmed, so "  reviewers " becomes "reviewers", while a name
		// that is empty or only spaces becomes null and is rejected.
		String name = StringUtils.trimToNull (participant.getName());
		if (null == name)
		{
			throw new WorkflowServiceException (HttpServletResponse.SC_NOT_FOUND, A_VALID_PARTICIPANT_NAME_WAS_EXPECTED);
		}
		
		Participant.ParticipantType type = null;
		Participant.WorkflowRole role = null;
		
		ParticipantType participantType = participant.getType();
		if (null == participantType)
		{
			throw new WorkflowServiceException (HttpServletResponse.SC_NOT_FOUND, A_VALID_PARTICIPANT_TYPE_WAS_EXPECTED);
		}
		
		switch (participantType)
		{
		case USER:
			type = Participant.ParticipantType.USER;
			break;
		case GROUP:
			type = Participant.ParticipantType.GROUP;
			break;
		case ORGANIZATION_ROLE:
			// The web service spells this constant ORGANIZATION_ROLE and the framework
			// ORGANIZATIONAL_ROLE; both directions map them onto each other.
			type = Participant.ParticipantType.ORGANIZATIONAL_ROLE;
			break;
		case PRIVILEGE:
			type = Participant.ParticipantType.PRIVILEGE;
			break;
		default:
			throw new WorkflowServiceException (HttpServletResponse.SC_NOT_FOUND, A_VALID_PARTICIPANT_TYPE_WAS_EXPECTED);
		}
		
		role = convertWorkflowRole (participant.getRole());
		
		return new Participant (name, type, role);
	}
	
	/**
	 * A null participant yields an empty generated Participant. The name is copied without
	 * trimming, while a null type or role throws status 404.
	 */
	protected com.ralnoro.workflow.framework.ws.client.Participant convertParticipant (Participant p) throws WorkflowServiceException
	{
		com.ralnoro.workflow.framework.ws.client.Participant participant = OBJECT_FACTORY.createParticipant();
		
		if (null != p)
		{
			participant.setName (p.getName());
			
			Participant.ParticipantType type = p.getType();
			if (null == type)
			{
				throw new WorkflowServiceException (HttpServletResponse.SC_NOT_FOUND, A_VALID_PARTICIPANT_TYPE_WAS_EXPECTED);
			}
			
			switch (type)
			{
			case USER:
				participant.setType (ParticipantType.USER);
				break;
			case GROUP:
				participant.setType (ParticipantType.GROUP);
				break;
			case ORGANIZATIONAL_ROLE:
				participant.setType (ParticipantType.ORGANIZATION_ROLE);
				break;
			case PRIVILEGE:
				participant.setType (ParticipantType.PRIVILEGE);
				break;
			default:
				throw new WorkflowServiceException (HttpServletResponse.SC_NOT_FOUND, A_VALID_PARTICIPANT_TYPE_WAS_EXPECTED);
			}
			
			participant.setRole (convertWorkflowRole (p.getRole()));
		}
		
		return participant;
	}
	
	/**
	 * Maps the seven web service roles one to one; null or an unmatched role throws status 404.
	 */
	protected Participant.WorkflowRole convertWorkflowRole (WorkflowRole workflowRole) throws WorkflowServiceException
	{
		if (null == workflowRole)
			throw new WorkflowServiceException (HttpServletResponse.SC_NOT_FOUND, A_VALID_PARTICIPANT_ROLE_WAS_EXPECTED);
		
		Participant.WorkflowRole role = null;
		
		switch (workflowRole)
		{
		case ACTUAL_OWNER:
			role = Participant.WorkflowRole.ACTUAL_OWNER;
			break;
		case POTENTIAL_OWNER:
			role = Participant.WorkflowRole.POTENTIAL_OWNER;
			break;
		case EXCLUDED_OWNER:
			role = Participant.WorkflowRole.EXCLUDED_OWNER;
			break;
		case TASK_INITIATOR:
			role = Participant.WorkflowRole.TASK_INITIATOR;
			break;
		case TASK_STAKE_HOLDER:
			role = Participant.WorkflowRole.TASK_STAKE_HOLDER;
			break;
		case NOTIFICATION_RECIPIENT:
			role = Participant.WorkflowRole.NOTIFICATION_RECIPIENT;
			break;
		case BUSINESS_ADMINISTRATOR:
			role = Participant.WorkflowRole.BUSINESS_ADMINISTRATOR;
			break;
		default:
			throw new WorkflowServiceException (HttpServletResponse.SC_NOT_FOUND, A_VALID_PARTICIPANT_ROLE_WAS_EXPECTED);
		}
		
		return role;
	}
	
	/**
	 * Reverse of the previous overload with the same seven roles and the same status 404 for null
	 * or unmatched values.
	 */
	protected WorkflowRole convertWorkflowRole (Participant.WorkflowRole role) throws WorkflowServiceException
	{
		if (null == role)
			throw new WorkflowServiceException (HttpServletResponse.SC_NOT_FOUND, A_VALID_PARTICIPANT_ROLE_WAS_EXPECTED);
		
		WorkflowRole workflowRole = null;
		
		switch (role)
		{
		case ACTUAL_OWNER:
			workflowRole = WorkflowRole.ACTUAL_OWNER;
			break;
		case POTENTIAL_OWNER:
			workflowRole = WorkflowRole.POTENTIAL_OWNER;
			break;
		case EXCLUDED_OWNER:
			workflowRole = WorkflowRole.EXCLUDED_OWNER;
			break;
		case TASK_INITIATOR:
			workflowRole = WorkflowRole.TASK_INITIATOR;
			break;
		case TASK_STAKE_HOLDER:
			workflowRole = WorkflowRole.TASK_STAKE_HOLDER;
			break;
		case NOTIFICATION_RECIPIENT:
			workflowRole = WorkflowRole.NOTIFICATION_RECIPIENT;
			break;
		case BUSINESS_ADMINISTRATOR:
			workflowRole = WorkflowRole.BUSINESS_ADMINISTRATOR;
			break;
		default:
			throw new WorkflowServiceException (HttpServletResponse.SC_NOT_FOUND, A_VALID_PARTICIPANT_ROLE_WAS_EXPECTED);
		}
		
		return workflowRole;
	}
	
	/**
	 * Converts each participant in the set's iteration order; the set must not be null, and any
	 * participant lacking a type or role aborts the whole list.
	 */
	protected List<com.ralnoro.workflow.framework.ws.client.Participant> convertParticipants (Set<Participant> participantSet) throws WorkflowServiceException
	{
		List<com.ralnoro.workflow.framework.ws.client.Participant> participants = new ArrayList<com.ralnoro.workflow.framework.ws.client.Participant> ();
		
		for (Participant p : participantSet)
		{
			com.ralnoro.workflow.framework.ws.client.Participant participant = convertParticipant (p);
			participants.add (participant);
		}
		
		return participants;
	}
	
	/**
	 * Collects converted participants into a HashSet, so entries that are equal as framework
	 * Participants collapse into one; a null entry converts to null and is added as such. The list
	 * must not be null.
	 */
	protected Set<Participant> convertParticipants (List<com.ralnoro.workflow.framework.ws.client.Participant> participants) throws WorkflowServiceException
	{
		Set<Participant> participantSet = new HashSet<Participant> ();
		
		for (com.ralnoro.workflow.framework.ws.client.Participant participant : participants)
		{
			Participant p = convertParticipant (participant);
			participantSet.add (p);
		}
		
		return participantSet;
	}
		
	/**
	 * Returns null, not an empty argument set, when no states are given. Otherwise the operator
	 * picks an AND or OR container, and each state is converted, a null state throwing status 404.
	 */
	protected QueryArguments<com.ralnoro.workflow.framework.client.TaskInfo.TaskState> convertStateQueryArguments (TaskStateQueryArguments states) throws WorkflowServiceException
	{
		QueryArguments<com.ralnoro.workflow.framework.client.TaskInfo.TaskState> taskStates = null;
		
		if (null != states)
		{
			switch (states.getOperator())
			{
			case AND:
				taskStates = new QueryArguments<com.ralnoro.workflow.framework.client.TaskInfo.TaskState> (QueryArguments.Operator.AND);
				break;
			case OR:
				taskStates = new QueryArguments<com.ralnoro.workflow.framework.client.TaskInfo.TaskState> (QueryArguments.Operator.OR);
				break;
			}
			
			for (com.ralnoro.workflow.framework.ws.client.TaskState state : states.getTaskState())
			{
				com.ralnoro.workflow.framework.client.TaskInfo.TaskState t = convertTaskState (state);
				taskStates.add (t);
			}
		}
		
		return taskStates;
	}
	
	/**
	 * Same shape as the state arguments: null in gives null out, the operator picks AND or OR, and
	 * each participant goes through the strict convertParticipant.
	 */
	protected QueryArguments<Participant> convertParticipantQueryArguments (ParticipantQueryArguments participants) throws WorkflowServiceException
	{
		QueryArguments<Participant> parts = null;
		
		if (null != participants)
		{
			switch (participants.getOperator())
			{
			case AND:
				parts = new QueryArguments<Participant> (QueryArguments.Operator.AND);
				break;
			case OR:
				parts = new QueryArguments<Participant> (QueryArguments.Operator.OR);
				break;
			}
			
			for (com.ralnoro.workflow.framework.ws.client.Participant participant : participants.getParticipant())
			{
				Participant p = convertParticipant (participant);
				parts.add (p);
			}
		}
		
		return parts;
	}
	
	/**
	 * Values go through convertDataObjects, so untyped data objects without a usable value are
	 * dropped and the container can hold fewer entries than the request.
	 */
	protected QueryArguments<DataObject> convertDataObjectQueryArguments (DataObjectQueryArguments dataObjects) throws WorkflowServiceException
	{
		QueryArguments<DataObject> dataObs = null;
		
		if (null != dataObjects)
		{
			switch (dataObjects.getOperator())
			{
			case AND:
				dataObs = new QueryArguments<DataObject> (QueryArguments.Operator.AND);
				break;
			case OR:
				dataObs = new QueryArguments<DataObject> (QueryArguments.Operator.OR);
				break;
			}
			
			dataObs.addAll(convertDataObjects (dataObjects.getDataObject()));
		}
		
		return dataObs;
	}
	
	/**
	 * Root task ids are added exactly as received, without trimming or filtering empty strings.
	 */
	protected QueryArguments<String> convertRootTaskIdQueryArguments (RootTaskIdQueryArguments rootTaskIds) throws WorkflowServiceException
	{
		QueryArguments<String> rtIds = null;
		
		if (null != rootTaskIds)
		{
			switch (rootTaskIds.getOperator())
			{
			case AND:
				rtIds = new QueryArguments<String> (QueryArguments.Operator.AND);
				break;
			case OR:
				rtIds = new QueryArguments<String> (QueryArguments.Operator.OR);
				break;
			}
			
			rtIds.addAll (rootTaskIds.getRootTaskId());
		}
		
		return rtIds;
	}
	
	/**
	 * Maps the four transfer actions one to one; null or an unmatched action throws status 404.
	 */
	protected com.ralnoro.workflow.framework.client.WorkflowTaskService.TransferAction convertTransferAction (com.ralnoro.workflow.framework.ws.client.TransferAction transferAction) throws WorkflowServiceException
	{
		if (null == transferAction)
			throw new WorkflowServiceException (HttpServletResponse.SC_NOT_FOUND, A_VALID_TRANFER_ACTION_WAS_EXPECTED);
		
		com.ralnoro.workflow.framework.client.WorkflowTaskService.TransferAction action = null;
		
		switch (transferAction)
		{
		case DECLINE:
			action = com.ralnoro.workflow.framework.client.WorkflowTaskService.TransferAction.DECLINE;
			break;
		case ACCEPT:
			action = com.ralnoro.workflow.framework.client.WorkflowTaskService.TransferAction.ACCEPT;
			break;
		case ACKNOWLEDGE:
			action = com.ralnoro.workflow.framework.client.WorkflowTaskService.TransferAction.ACKNOWLEDGE;
			break;
		case REQUEST:
			action = com.ralnoro.workflow.framework.client.WorkflowTaskService.TransferAction.REQUEST;
			break;
		default:
			throw new WorkflowServiceException (HttpServletResponse.SC_NOT_FOUND, A_VALID_TRANFER_ACTION_WAS_EXPECTED);
		}
		
		return action;
	}
	
	/**
	 * Maps the six delegation actions, including the two review outcomes, onto the framework's
	 * DelegateAction; null or an unmatched action throws status 404.
	 */
	protected com.ralnoro.workflow.framework.client.WorkflowTaskService.DelegateAction convertDelegateAction (com.ralnoro.workflow.framework.ws.client.DelegationAction delegationAction) throws WorkflowServiceException
	{
		if (null == delegationAction)
			throw new WorkflowServiceException (HttpServletResponse.SC_NOT_FOUND, A_VALID_DELEGATE_ACTION_WAS_EXPECTED);
		
		com.ralnoro.workflow.framework.client.WorkflowTaskService.DelegateAction action = null;
		
		switch (delegationAction)
		{
		case DECLINE:
			action = com.ralnoro.workflow.framework.client.WorkflowTaskService.DelegateAction.DECLINE;
			break;
		case ACCEPT:
			action = com.ralnoro.workflow.framework.client.WorkflowTaskService.DelegateAction.ACCEPT;
			break;
		case ACKNOWLEDGE:
			action = com.ralnoro.workflow.framework.client.WorkflowTaskService.DelegateAction.ACKNOWLEDGE;
			break;
		case REVIEW_ACCEPT:
			action = com.ralnoro.workflow.framework.client.WorkflowTaskService.DelegateAction.REVIEW_ACCEPT;
			break;
		case REVIEW_REJECT:
			action = com.ralnoro.workflow.framework.client.WorkflowTaskService.DelegateAction.REVIEW_REJECT;
			break;
		case REQUEST:
			action = com.ralnoro.workflow.framework.client.WorkflowTaskService.DelegateAction.REQUEST;
			break;
		default:
			throw new WorkflowServiceException (HttpServletResponse.SC_NOT_FOUND, A_VALID_DELEGATE_ACTION_WAS_EXPECTED);
		}
		
		return action;
	}
		
	/**
	 * Maps the three transfer statuses; convertTask relies on this throwing status 404 when a
	 * task's status is null.
	 */
	protected TransferStatus convertTransferStatus (com.ralnoro.workflow.framework.client.Task.TransferStatus status) throws WorkflowServiceException
	{
		if (null == status)
			throw new WorkflowServiceException (HttpServletResponse.SC_NOT_FOUND, A_VALID_TRANSFER_STATUS_WAS_EXPECTED);
		
		TransferStatus transferStatus = null;
		
		switch (status)
		{
		case TRANSFER_REQUESTED:
			transferStatus = TransferStatus.TRANSFER_REQUESTED;
			break;
		case TRANSFER_DECLINED:
			transferStatus = TransferStatus.TRANSFER_DECLINED;
			break;
		case TRANSFER_NONE:
			transferStatus = TransferStatus.TRANSFER_NONE;
			break;
		default:
			throw new WorkflowServiceException (HttpServletResponse.SC_NOT_FOUND, A_VALID_TRANSFER_STATUS_WAS_EXPECTED);
		}
		
		return transferStatus;
	}
	
	/**
	 * Maps the six delegation statuses one to one; null or an unmatched status throws status 404.
	 */
	protected DelegationStatus convertDelegateStatus (com.ralnoro.workflow.framework.client.Task.DelegationStatus status) throws WorkflowServiceException
	{
		if (null == status)
			throw new WorkflowServiceException (HttpServletResponse.SC_NOT_FOUND, A_VALID_DELEGATION_STATUS_WAS_EXPECTED);
		
		DelegationStatus delegationStatus = null;
		
		switch (status)
		{
		case DELEGATION_REQUESTED:
			delegationStatus = DelegationStatus.DELEGATION_REQUESTED;
			break;
		case DELEGATION_DECLINED:
			delegationStatus = DelegationStatus.DELEGATION_DECLINED;
			break;
		case DELEGATION_ACCEPTED:
			delegationStatus = DelegationStatus.DELEGATION_ACCEPTED;
			break;
		case DELEGATION_REVIEW:
			delegationStatus = DelegationStatus.DELEGATION_REVIEW;
			break;
		case DELEGATION_REVIEW_REJECTED:
			delegationStatus = DelegationStatus.DELEGATION_REVIEW_REJECTED;
			break;
		case DELEGATION_NONE:
			delegationStatus = DelegationStatus.DELEGATION_NONE;
			break;
		default:
			throw new WorkflowServiceException (HttpServletResponse.SC_NOT_FOUND, A_VALID_DELEGATION_STATUS_WAS_EXPECTED);
		}
		
		return delegationStatus;
	}
	
	/**
	 * Maps the four framework task states to the web service ones; null or an unmatched state
	 * throws status 404.
	 */
	protected TaskState convertTaskState (com.ralnoro.workflow.framework.client.TaskInfo.TaskState state) throws WorkflowServiceException
	{
		if (null == state)
			throw new WorkflowServiceException (HttpServletResponse.SC_NOT_FOUND, A_VALID_PROCESS_STATE_WAS_EXPECTED);
		
		TaskState processState = null;
		
		switch (state)
		{
		case UNSTARTED:
			processState = TaskState.UNSTARTED;
			break;
		case STARTED:
			processState = TaskState.STARTED;
			break;
		case FINISHED:
			processState = TaskState.FINISHED;
			break;
		case TERMINATED:
			processState = TaskState.TERMINATED;
			break;
		default:
			throw new WorkflowServiceException (HttpServletResponse.SC_NOT_FOUND, A_VALID_PROCESS_STATE_WAS_EXPECTED);
		}
		
		return processState;
	}
	
	/**
	 * Reverse of the previous overload, used when converting state query arguments; null or an
	 * unmatched state throws status 404.
	 */
	protected com.ralnoro.workflow.framework.client.TaskInfo.TaskState convertTaskState (TaskState taskState) throws WorkflowServiceException
	{
		if (null == taskState)
			throw new WorkflowServiceException (HttpServletResponse.SC_NOT_FOUND, A_VALID_PROCESS_STATE_WAS_EXPECTED);
		
		com.ralnoro.workflow.framework.client.TaskInfo.TaskState state = null;
		
		switch (taskState)
		{
		case UNSTARTED:
			state = com.ralnoro.workflow.framework.client.TaskInfo.TaskState.UNSTARTED;
			break;
		case STARTED:
			state = com.ralnoro.workflow.framework.client.TaskInfo.TaskState.STARTED;
			break;
		case FINISHED:
			state = com.ralnoro.workflow.framework.client.TaskInfo.TaskState.FINISHED;
			break;
		case TERMINATED:
			state = com.ralnoro.workflow.framework.client.TaskInfo.TaskState.TERMINATED;
			break;
		default:
			throw new WorkflowServiceException (HttpServletResponse.SC_NOT_FOUND, A_VALID_PROCESS_STATE_WAS_EXPECTED);
		}
		
		return state;
	}
	
	/**
	 * A null set yields an empty list; each definition gets its shared fields, its version and,
	 * when present, its attributes.
	 */
	protected List<com.ralnoro.workflow.framework.ws.client.ProcessDefinitionInfo> convertProcessDefinitions (Set<ProcessDefinitionInfo> definitions)
	{
		List<com.ralnoro.workflow.framework.ws.client.ProcessDefinitionInfo> processDefinitions = new ArrayList<com.ralnoro.workflow.framework.ws.client.ProcessDefinitionInfo> ();
		
		if (null != definitions)
		{
			for (ProcessDefinitionInfo definition : definitions)
			{
				com.ralnoro.workflow.framework.ws.client.ProcessDefinitionInfo processDefinition = OBJECT_FACTORY.createProcessDefinitionInfo();
				this.fillWorkflowCommon (processDefinition, definition);
				processDefinition.setVersion (definition.getVersion());
				
				if (null != definition.getAttributes())
				{
					processDefinition.setAttributes (convertAttributes (definition.getAttributes()));
				}
				
				processDefinitions.add (processDefinition);
			}
		}
		
		return processDefinitions;
	}
	
	/**
	 * Unlike the list version, a null definition returns null instead of an empty object.
	 */
	protected com.ralnoro.workflow.framework.ws.client.ProcessDefinitionInfo convertProcessDefinition (ProcessDefinitionInfo definition)
	{
		com.ralnoro.workflow.framework.ws.client.ProcessDefinitionInfo processDefinition = null;

		if (null != definition)
		{
			processDefinition = OBJECT_FACTORY.createProcessDefinitionInfo();
			this.fillWorkflowCommon (processDefinition, definition);
			processDefinition.setVersion (definition.getVersion());

			if (null != definition.getAttributes())
			{
				processDefinition.setAttributes (convertAttributes (definition.getAttributes()));
			}
		}

		return processDefinition;
	}
	
	/**
	 * The filter must not be null, because the switch throws NullPointerException on a null enum;
	 * any value matching no case maps to NONE instead of throwing.
	 */
	protected com.ralnoro.workflow.framework.client.WorkflowTaskQueryService.QueryFilter convertQueryFilter (QueryFilter queryFilter)
	{
		com.ralnoro.workflow.framework.client.WorkflowTaskQueryService.QueryFilter filter = null;
		
		switch (queryFilter)
		{
		case ROOT_TASKS_ONLY:
			filter = com.ralnoro.workflow.framework.client.WorkflowTaskQueryService.QueryFilter.ROOT_TASKS_ONLY;
			break;
		case EXCLUDE_ROOT_TASKS:
			filter = com.ralnoro.workflow.framework.client.WorkflowTaskQueryService.QueryFilter.EXCLUDE_ROOT_TASKS;
			break;
		case ROOT_FOR_ALL_TASKS:
			filter = com.ralnoro.workflow.framework.client.WorkflowTaskQueryService.QueryFilter.ROOT_FOR_ALL_TASKS;
			break;
		default:
			filter = com.ralnoro.workflow.framework.client.WorkflowTaskQueryService.QueryFilter.NONE;
			break;
		}
		
		return filter;
	}
}
