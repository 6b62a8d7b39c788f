package com.ralnoro.svcs.formvr.server.impl;

import com.ralnoro.MissingValues;
import com.ralnoro.SpecialValues;
import com.ralnoro.iquery.metadata.InvalidIDException;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.DataItemReference;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.business.Prompt;
import com.ralnoro.iquery.metadata.business.RootDataItem;
import com.ralnoro.iquery.metadata.expr.ComparisonOperator;
import com.ralnoro.iquery.metadata.expr.ConditionalRelationType;
import com.ralnoro.iquery.metadata.expr.ConstantExpression;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.FunctionCall;
import com.ralnoro.iquery.metadata.expr.MultipleConditionalExpression;
import com.ralnoro.iquery.metadata.expr.StringExpression;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Between;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Comparison;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Contains;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_In;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Like;
import com.ralnoro.iquery.metadata.serverprop.Function;
import com.ralnoro.iquery.metadata.serverprop.FunctionNameID;
import com.ralnoro.iquery.metadata.serverprop.ServerProperties;
import com.ralnoro.prompts.FindPromptValuesByPromptDefinitionIDVisitor;
import com.ralnoro.prompts.InvalidPromptValueException;
import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.prompts.definitions.DateDefinition;
import com.ralnoro.prompts.definitions.IntegerDefinition;
import com.ralnoro.prompts.definitions.MutableDateDefinitionInterface;
import com.ralnoro.prompts.definitions.MutableIntegerDefinitionInterface;
import com.ralnoro.prompts.definitions.MutableTextDefinitionInterface;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.definitions.TextDefinition;
import com.ralnoro.prompts.groups.PromptGroupInterface;
import com.ralnoro.prompts.valueprovider.dynamic.iq.RelationalDataItemValueProvider;
import com.ralnoro.storage.vr.dto.QueryItem;
import com.ralnoro.storage.vr.dto.QueryItemSearchCriteria;
import com.ralnoro.storage.vr.dto.Search;
import com.ralnoro.storage.vr.dto.SearchOperatorEnum;
import com.ralnoro.storage.vr.dto.ValueDataTypeEnum;
import com.ralnoro.svcs.form.dto.DatePeriodDTO;
import com.ralnoro.svcs.form.dto.MissingValuesDTO;
import com.ralnoro.svcs.form.dto.SpecialValuesDTO;
import com.ralnoro.util.DatePeriod;
import com.ralnoro.util.DateTypes;
import com.ralnoro.util.Strings;
import com.ralnoro.util.SupportedSpecialValues;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

class DataItemSearchUtil {
	/**
	 * Searches the data selection for the given query item name and if found, generates a data item reference and 
	 * adds that into the data selection.
	 * @param ds - DataSelection or report to search for the given query item
	 * @param queryItem - The query item that needs to be searched in the data selection
	 * @return DataItemReference object of the query item
	 * @throws InvalidIDException if no data item matches the query item, or the match is not usable in a query
	 * @throws MetadataException 
	 */
	public static DataItemReference getDataItemReference(DataSelection ds, QueryItem queryItem) throws InvalidIDException, MetadataException {
		List<DataItem> diList = ds.getObjects(true, DataItem.class);
		for (Iterator<DataItem> iter = diList.iterator(); iter.hasNext();) {
			DataItem di = iter.next();
			if (queryItem.getUniqueName().equalsIgnoreCase(di.getID()) || queryItem.getUniqueName().equalsIgnoreCase(di.getLabel())) {
				DataItemReference diRef = ds.newDataItemReference(di);
				if (queryItem.isFormattedValues() != false) {
					String format = queryItem.getFormat();
					if (format != null) {
						diRef.setFormat(queryItem.getFormat());
					}
				}
				ds.addBusinessItem(diRef);
				if (!diRef.isUsableInQuery()) {
					throw new InvalidIDException("The data item " + di.getID() + " cannot be used in a query.");
				}
				return diRef;
			}
		}

		throw new InvalidIDException("No data item matches the QueryItem " + queryItem.getUniqueName() + ".");
	}
	
	/**************************
	 * Constructor for DataItemSearchUtil.
	 */
	DataItemSearchUtil() {
	}

  /**
   * Converts the specified search into a FilterItem (see metadata.business.*)
   * combining a filter for each search criteria in the list.
   * @param ds A DataSelection.
   * @param sc A search.
   * @param promptValues Prompt values to apply to the data selection.
   * @return A FilterItem list, or null if the search is not valid.
   * @throws InvalidPromptValueException 
   * @throws MetadataException
   * @throws InvalidIDException 
   */
	static List<FilterItem> getFilterItemList(DataSelection ds, Search sc, PromptValuesInterface promptValues) throws InvalidIDException, MetadataException, InvalidPromptValueException {
		// null if invalid search
		if (!isValidSearch(sc)) {
			return null;
		}

		List<FilterItem> l = new ArrayList<FilterItem>();

		//Build query prompt values.
		ds = buildQueryPromptValues(ds, promptValues);

		// A null filter item is left out, so the list holds at most one entry, and may be empty
		// when no expression branch matched the data type and operator.
		FilterItem fi = getFilterItem(ds, sc);
		if (fi != null) {
			l.add(fi);
		}

		return l;
	}

  /**
   * Converts the specified QueryItemSearchCriteria search criteria into
   * a FilterItem (see metadata.business.*).
   * @param ds A DataSelection.
   * @param sc A search criteria.
   * @param promptValues Prompt values to apply to the data selection.
   * @return A FilterItem list, or null if the search criteria is not valid.
   * @throws InvalidPromptValueException 
   * @throws MetadataException
   * @throws InvalidIDException 
   */
	static List<FilterItem> getFilterItemList(DataSelection ds, QueryItemSearchCriteria sc, PromptValuesInterface promptValues) throws InvalidIDException, MetadataException, InvalidPromptValueException {
		// null if invalid search
		if (!isValidQueryItemSearch(sc)) {
			return null;
		}

		List<FilterItem> l = new ArrayList<FilterItem>();

		//Build query prompt values.
		ds = buildQueryPromptValues(ds, promptValues);

		FilterItem fi = getFilterItem(ds, sc);
		if (fi != null) {
			l.add(fi);
		}

		return l;
	}

	/********************************
	 * Determines if the specified search is a valid business layer search,
	 * that is, if every search criteria in it is valid.
	 */
	private static boolean isValidSearch(Search sc) {
		// Starts false, so a null or empty criteria list is invalid. The loop stops at the first
		// invalid criterion.
		boolean isValid = false;

		List<QueryItemSearchCriteria> l = sc.getSearchCriteriaList();
		if (l != null) {
			for (Iterator iterator = l.iterator(); iterator.hasNext();) {
				QueryItemSearchCriteria qic = (QueryItemSearchCriteria) iterator.next();
				isValid = isValidQueryItemSearch(qic);
				if (!isValid) {
					break;
				}
			}
		}
		return isValid;
	}

	/**
	 * Determines if the specified query item search is a valid business layer search.
	 */
	private static boolean isValidQueryItemSearch(QueryItemSearchCriteria qic) {
		boolean isValid = false;

		if (qic != null) {
			// The left expression is cast to QueryItem before it is checked, so a non-QueryItem
			// left side fails here with ClassCastException, not through the instanceof test below.
			QueryItem qi = (QueryItem) qic.getLeftExpression();

			//A search criteria without a data type is not valid.
			ValueDataTypeEnum dt = qi.getDataType();
			// Returns false when the query item has no data type.
			if (dt == null) {
				return isValid;
			}

			Object r = qic.getRightExpression();	
			// A criterion is valid only with a non-null right value and a QueryItem on the left.
			if (r != null) {
				Object l = qic.getLeftExpression();					
				if ((l != null) && (l instanceof QueryItem)) {
					isValid = true;
				}
			}
		}

		return isValid;
	}

	/**
	 * Build prompt value on the query.
	 * @param ds The data selection to set the prompt values on.
	 * @param promptValues The prompt values to apply.
	 * @return The data selection.
	 * @throws InvalidPromptValueException
	 */
	@SuppressWarnings("unchecked")
	private static DataSelection buildQueryPromptValues(DataSelection ds, PromptValuesInterface promptValues) throws InvalidPromptValueException {
		//Build query prompt values.
		Map<PromptDefinitionInterface, Object> PdPvMap = (Map<PromptDefinitionInterface, Object>) promptValues;
		// A null or empty prompt value map leaves the data selection unchanged.
		if ((PdPvMap != null) && !PdPvMap.isEmpty()) {
			//Setting Prompt Values Extracted For any Prompt Definition Set by user
			PromptValuesInterface dsPromptValues = ds.getPromptValues();
			Set<PromptDefinitionInterface> pdKeys = PdPvMap.keySet();
			for (Iterator<PromptDefinitionInterface> iter = pdKeys.iterator(); iter.hasNext();) {
				PromptDefinitionInterface pd = iter.next();
				// If the definition object itself is not known to the data selection, the data
				// selection is searched for a definition with the same prompt ID, and the value is
				// set on that definition.
				if (dsPromptValues.findPromptValuesForPromptDefinition(pd) == null) {
					//Finding prompt definition in report
					FindPromptValuesByPromptDefinitionIDVisitor visitor = new FindPromptValuesByPromptDefinitionIDVisitor(pd.getPromptID());
					dsPromptValues.acceptPromptValuesVisitor(visitor);
					PromptDefinitionInterface pd1 = visitor.getPromptDefinition();
					if (pd1 != null) {
						// Fixed prompts are never overwritten, whichever definition was matched.
						if (!pd1.isFixed()) {
							dsPromptValues.setPromptValue(pd1, PdPvMap.get(pd));
						}
					}
				} else {
					if (!pd.isFixed()) {
						//Prompt Definition is found in report
						dsPromptValues.setPromptValue(pd, PdPvMap.get(pd));
					}
				}
			}
		}

		// This is the same instance that was passed in; it is changed in place.
		return ds;	
	}

	/**
	 * Follow the QueryItemSearchCriteria search criteria into a FilterItem (see metadata.business.*).
	 */
	private static FilterItem getFilterItem(DataSelection ds, QueryItemSearchCriteria sc) throws InvalidIDException, MetadataException, InvalidPromptValueException {
		ExpressionInterface exp = createFilterExpression(ds, sc);
		FilterItem fi = null;

		if (exp != null) {
			fi = ds.newFilterItem();
			fi.setExpression(exp);
			ds.addBusinessItem(fi);
		}

		return fi;
	}

	/********************************
	 * Follow the search job into a FilterItem (see metadata.business.*).
	 */
	private static FilterItem getFilterItem(DataSelection ds, Search sc) throws InvalidIDException, MetadataException, InvalidPromptValueException {
		if (sc == null) {
			return null;
		}

		List cl = sc.getSearchCriteriaList();
		// The list is non-empty here because isValidSearch returned true for it.
		int size = cl.size();
		QueryItemSearchCriteria c = (QueryItemSearchCriteria) cl.get(0);

		// A single criterion is wrapped directly, with no AND/OR group around it.
		if (cl.size() == 1) {
			return getFilterItem(ds, c);
		}

		SearchOperatorEnum op = sc.getOperator();

		// convert 'SearchOperatorEnum' type to ConditionalRelationType type
		ConditionalRelationType crt = ConditionalRelationType.AND;
		if (op == SearchOperatorEnum.OR_OPERATOR) {
			crt = ConditionalRelationType.OR;
		}

		MultipleConditionalExpression mce = new MultipleConditionalExpression();
		mce.setRelationType(crt);
		// Each criterion yields one subexpression in list order. Each one may add its own data
		// item references and prompts to the data selection as it is built.
		mce.addExpression(createFilterExpression(ds, c));
		for (int i = 1; i < size; i++) {
			ExpressionInterface exp = createFilterExpression(ds, (QueryItemSearchCriteria) cl.get(i));
			mce.addExpression(exp);
		}
		FilterItem fi = ds.newFilterItem();
		fi.setExpression(mce);
		ds.addBusinessItem(fi);

		return fi;
	}

	/**
	 * Create the filter expression for a single search criteria
	 */
	private static ExpressionInterface createFilterExpression(DataSelection ds, QueryItemSearchCriteria sc) throws InvalidIDException, MetadataException, InvalidPromptValueException {
		ExpressionInterface filterExpression = null;
		// The data type is taken from the query item first. It is derived from the business
		// model's data items only when the query item gives none.
		ValueDataTypeEnum dataType = VRUtil.getSearchDataType(sc.getLeftExpression());

		if (null == dataType) {
			BusinessModel model = ds.getParentBusinessModel();
			List<DataItem> diList = model.getObjects(true, DataItem.class);
			for (DataItem item : diList) {
				int type = item.getExpressionType();
				dataType = getValueDataTypeEnumFromExpressionType(type);
			}
		}

		Object o = sc.getRightExpression();
		Object op = sc.getOperator();

		if (o instanceof List) {
			// A one-element list holding a special value is treated as a single special value
			// comparison, before the BETWEEN/IN choice is made.
			if ((((List) o).size() == 1) && (((List) o).get(0) instanceof SpecialValuesDTO)) {
				//We have a list with a special value in it. Convert it and create relational expression
				filterExpression = createSpecialValueExpression(ds, sc);
			} else {
				// Any other list becomes a between filter for the between and not between
				// operators. All other operators produce IN.
				if ((op == SearchOperatorEnum.BETWEEN_OPERATOR) || (op == SearchOperatorEnum.BETWEEN_OPERATOR_EXCLUSIVE) || (op == SearchOperatorEnum.NOT_BETWEEN_OPERATOR) || (op == SearchOperatorEnum.NOT_BETWEEN_OPERATOR_INCLUSIVE)) {
					filterExpression = createBetweenExpression(ds, sc);
				} else {
					filterExpression = createInExpression(ds, sc);
				}
			}
		} else {
			// A special value that is not in a list is handled here only for STRING data. Date
			// special values fall through to createDateCompareExpression.
			if ((o instanceof SpecialValuesDTO) && dataType.equals(ValueDataTypeEnum.STRING)) {
				filterExpression = createSpecialValueExpression(ds, sc);
			} else {
				if (o instanceof MissingValuesDTO) {
					filterExpression = createMissingValueExpression(ds, sc);
				} else {
					// String operators not listed here leave the expression null, so no filter
					// item is created.
					if (dataType.equals(ValueDataTypeEnum.STRING)) {
						if ((SearchOperatorEnum.CONTAINS_OPERATOR == op) || (SearchOperatorEnum.NOT_CONTAINS_OPERATOR.equals(op))) {
							filterExpression = createStringContainsExpression(ds, sc);
						} else if ((SearchOperatorEnum.EQUAL_OPERATOR.equals(op)) || SearchOperatorEnum.NOT_EQUAL_OPERATOR.equals(op)) {
							filterExpression = createStringEqualsExpression(ds, sc);
						} else if (SearchOperatorEnum.STARTS_WITH_OPERATOR.equals(op) || SearchOperatorEnum.ENDS_WITH_OPERATOR.equals(op) || SearchOperatorEnum.MATCH_PATTERN.equals(op)) {
							filterExpression = createStringLikeExpression(ds, sc);
						}

					} else if (dataType.equals(ValueDataTypeEnum.NUMBER) || dataType.equals(ValueDataTypeEnum.DOUBLE) || dataType.equals(ValueDataTypeEnum.INTEGER)) {
						filterExpression = createNumericCompareExpression(ds, sc);
					} else if (dataType.equals(ValueDataTypeEnum.DATE) || dataType.equals(ValueDataTypeEnum.TIME_STAMP) || dataType.equals(ValueDataTypeEnum.TIME)) {
						filterExpression = createDateCompareExpression(ds, sc);
					} 
				}
			}
		}
		// Null when no branch matched, for example a data type other than STRING, NUMBER, DOUBLE,
		// INTEGER, DATE, TIME_STAMP or TIME.
		return filterExpression;
	}

	/**
	 * Add and return the expression for the missing value
	 * @throws InvalidPromptValueException 
	 */
	private static ExpressionInterface createMissingValueExpression(DataSelection ds, QueryItemSearchCriteria sc) throws MetadataException, InvalidPromptValueException {	
		// The reference is looked up by name and added to the data selection. A name that matches
		// no data item, or a match not usable in a query, throws InvalidIDException.
		DataItemReference leftDI = getDataItemReference(ds, sc.getLeftExpression());
		ExpressionInterface exp = leftDI.getExpression();
		int expressionType = exp.getExpressionType();
		// For expression type 2, which this class maps to NUMBER, the reference is switched to
		// detail usage when that action is allowed. The other builders below do the same.
		if (expressionType == 2 && leftDI.getValidActions().contains(DataItemActionType.USAGE_DETAIL)) {
			leftDI.setUsage(DataItemActionType.USAGE_DETAIL);
		}
		ExpressionInterface whatToCompare = leftDI;
		SimpleConditionalExpression_Comparison compareExpression = new SimpleConditionalExpression_Comparison();
		compareExpression.setLeftExpression(whatToCompare);

		ComparisonOperator cop = getComparisonOperator(sc.getOperator());
		compareExpression.setComparisonOperator(cop);

		Object o = sc.getRightExpression();
		MissingValues missingValue = null;

		if (o instanceof MissingValuesDTO) {
			missingValue = MissingValuesDTO.getMissingValues((MissingValuesDTO) o);
		}

		// The missing value is given to the query through a generated prompt rather than a
		// constant. The prompt allows missing values, gets the value, and is added to the data
		// selection's prompt group and business items.
		if ((missingValue != null)) {
			// Expression type 3 gets a text prompt. Every other type gets an integer prompt.
			if (exp.getExpressionType() == 3) {
				MutableTextDefinitionInterface pd = new TextDefinition("Text Prompt" + UUID.randomUUID());
				RelationalDataItemValueProvider valueProvider = new RelationalDataItemValueProvider();
				pd.setValueProvider(valueProvider);

				SupportedSpecialValues spv = new SupportedSpecialValues();
				spv.setMissingValuesSupported(true); 
				pd.setSupportedSpecialValues(spv);

				PromptValuesInterface pv = ds.getPromptValues();
				PromptGroupInterface pg = pv.getPromptGroup();
				pg.addPromptDefinition((PromptDefinitionInterface) pd);
				pv.setPromptValue((PromptDefinitionInterface) pd, (Object) missingValue);

				Prompt textPrompt = ds.newPrompt();
				textPrompt.setPromptDefinition((PromptDefinitionInterface) pd);
				Locale dataLocale = ds.getDataLocale();
				textPrompt.setLabel(pd.getPromptLabel(dataLocale));
				ds.addBusinessItem(textPrompt);
				compareExpression.setRightExpression(textPrompt);

			} else {
				MutableIntegerDefinitionInterface pd = new IntegerDefinition("Integer Prompt" + UUID.randomUUID());
				RelationalDataItemValueProvider valueProvider = new RelationalDataItemValueProvider();
				pd.setValueProvider(valueProvider);

				SupportedSpecialValues spv = new SupportedSpecialValues();
				spv.setMissingValuesSupported(true); 
				pd.setSupportedSpecialValues(spv);

				PromptValuesInterface pv = ds.getPromptValues();
				PromptGroupInterface pg = pv.getPromptGroup();
				pg.addPromptDefinition((PromptDefinitionInterface) pd);
				pv.setPromptValue((PromptDefinitionInterface) pd, (Object) missingValue);

				Prompt textPrompt = ds.newPrompt();
				textPrompt.setPromptDefinition((PromptDefinitionInterface) pd);
				Locale dataLocale = ds.getDataLocale();
				textPrompt.setLabel(pd.getPromptLabel(dataLocale));
				ds.addBusinessItem(textPrompt);
				compareExpression.setRightExpression(textPrompt);
			}
		}

		// If the right side was not a MissingValuesDTO, the comparison is returned with no right
		// expression.
		return compareExpression;
	}

	/**
	 * Add and return the expression for the IN Expression
	 * @throws InvalidPromptValueException 
	 */
	private static ExpressionInterface createInExpression(DataSelection ds, QueryItemSearchCriteria sc) throws InvalidIDException, MetadataException, InvalidPromptValueException {	
		DataItemReference leftDI = getDataItemReference(ds, sc.getLeftExpression());

		ExpressionInterface exp = leftDI.getExpression();
		int expressionType = exp.getExpressionType();
		if (expressionType == 2 && leftDI.getValidActions().contains(DataItemActionType.USAGE_DETAIL)) {
			leftDI.setUsage(DataItemActionType.USAGE_DETAIL);
		}

		BusinessModel bm = ds.getBusinessModel();
		// UPCASE and TRIM are applied to the left side here to match the upper-cased string
		// constants built below.
		ExpressionInterface leftExp = addFunction(bm, sc, leftDI);

		SimpleConditionalExpression_In inExp = new SimpleConditionalExpression_In();
		inExp.setWhatToCompare(leftExp);

		Object o = sc.getRightExpression();
		if (o instanceof List) {
			List l = (List) o;
			int size = l.size();
			List expList = new ArrayList(size);
			for (int i = 0; i < size; i++) {
				Object obj = l.get(i);
				// Missing values become a blank constant for STRING columns and "." for the
				// others. This check is not part of the else-if chain below; a MissingValuesDTO
				// matches none of those branches, so it is added only once.
				if (obj instanceof MissingValuesDTO) {
					//Create a Constant Expression and Set that to the filter item from the QIC
					ConstantExpression valueExpression = new ConstantExpression();
					ValueDataTypeEnum dt = sc.getLeftExpression().getDataType();
					if (dt == ValueDataTypeEnum.STRING) {
						valueExpression.setExpressionType(3);
						valueExpression.setValue(" ");
					} else {
						valueExpression.setExpressionType(2);
						valueExpression.setValue(".");
					}
					expList.add(valueExpression);
				}
				if (obj instanceof String) {
					ConstantExpression valueExpression = new ConstantExpression();
					valueExpression.setExpressionType(3);

					String rightExp = obj.toString();
					// The value is upper-cased with the default locale. The left side is wrapped
					// in UPCASE by addFunction only when the search data type is STRING.
					if (!sc.isCaseSensitive()) {
						//We need to update the expression to upcase the value
						rightExp = rightExp.toUpperCase();
					}
					valueExpression.setValue(rightExp);
					expList.add(valueExpression);
				} else if (obj instanceof Integer || obj instanceof Double) {
					// Numeric constants compare against the raw value, so formatting is turned off
					// on the reference.
					leftDI.setFormattingForced(false);
					ConstantExpression valueExpression = new ConstantExpression();
					valueExpression.setExpressionType(2);
					valueExpression.setValue(obj.toString());
					expList.add(valueExpression);
				} else if (obj instanceof DatePeriodDTO || obj instanceof Date) {
					DatePeriod datePeriod = null;

					if (obj instanceof DatePeriodDTO) {
						datePeriod = createDatePromptExpression(ds, sc, obj);
					} else if (obj instanceof Date) {
						// A plain Date becomes a DATE period in the JVM default time zone and the
						// data locale.
						datePeriod = new DatePeriod((Date) obj, DateTypes.DATE, Calendar.getInstance().getTimeZone(), ds.getDataLocale());
					}

					if (datePeriod != null) {
						// The IN list refers to the date's prompt rather than to a literal date.
						expList.add(newDatePrompt(ds, datePeriod));
					}
				}
			}

			// The comparison list is set only when the right side is a List.
			inExp.setComparisonList(expList);
		}

		return inExp;
	}

	/**
	 * Adds a prompt of its own for one date value to the data selection, registered in the prompt
	 * group before its value is set, and returns it for a filter to refer to.
	 */
	private static Prompt newDatePrompt(DataSelection ds, DatePeriod datePeriod) throws MetadataException, InvalidPromptValueException {
		PromptValuesInterface dsPromptValues = ds.getPromptValues();
		DateDefinition definition = new DateDefinition("Date Prompt" + UUID.randomUUID());
		DateTypes dateType = datePeriod.getPeriodType();
		// HOUR and MINUTE periods are stored as TIMESTAMP prompts. Other period
		// types are kept as they are.
		if (dateType == DateTypes.HOUR || dateType == DateTypes.MINUTE) {
			dateType = DateTypes.TIMESTAMP;
		}

		MutableDateDefinitionInterface datePD = (MutableDateDefinitionInterface) definition;
		datePD.setDateType(dateType);

		Prompt datePrompt = ds.newPrompt();
		datePrompt.setPromptDefinition(definition);
		datePrompt.setLabel(datePD.getPromptName());
		ds.addBusinessItem(datePrompt);

		dsPromptValues.getPromptGroup().addPromptDefinition(definition);
		
		Map defintitionToValueMap = new HashMap(1);
		defintitionToValueMap.put(definition, datePeriod);
		if (!datePD.isFixed()) {
			dsPromptValues.setPromptValue(definition, defintitionToValueMap.get(definition));
		}
		return datePrompt;
	}

    /**
     * Converts the given date object into a DatePeriod
     * @throws InvalidPromptValueException 
     */
	private static DatePeriod createDatePromptExpression(DataSelection ds, QueryItemSearchCriteria sc, Object dateObject) throws MetadataException, InvalidPromptValueException {
		DataItemReference leftDI = getDataItemReference(ds, sc.getLeftExpression());

		DatePeriod datePeriod = null;

		if (dateObject instanceof DatePeriodDTO) {
			// A DatePeriodDTO is converted with the data locale.
			datePeriod = DatePeriodDTO.getDatePeriod((DatePeriodDTO) dateObject, ds.getDataLocale());
		} else if (dateObject instanceof String) {
			DateFormat df = DateFormat.getInstance();

			//Lets try to get the format from the left expression
			String format = leftDI.getFormat();
			// The reference's format is preferred. The query item's format is used when that
			// format is null or empty. With neither, DateFormat.getInstance() is used.
			if (format == null || format.length() == 0) {
				format = ((QueryItem) sc.getLeftExpression()).getFormat();
			}

			if (format != null) {
				df = new SimpleDateFormat(format);
			}

			try {
				Date d = df.parse((String)dateObject);
				datePeriod = new DatePeriod(d, DateTypes.DATE, Calendar.getInstance().getTimeZone(), ds.getDataLocale());
			} catch (ParseException pe) {
				//In this case datePeriod is null
			}
		}

		return datePeriod;
	}

	/**
	 * Add and return the expression for the BETWEEN Expression
	 */
	private static ExpressionInterface createBetweenExpression(DataSelection ds, QueryItemSearchCriteria sc) throws InvalidIDException, MetadataException, InvalidPromptValueException {	
		QueryItem qi = (QueryItem) sc.getLeftExpression();
		ValueDataTypeEnum dataType = VRUtil.getSearchDataType(qi);

		DataItemReference leftDI = getDataItemReference(ds, qi);

		ExpressionInterface exp = leftDI.getExpression();
		int expressionType = exp.getExpressionType();   	 
		if (expressionType == 2 && leftDI.getValidActions().contains(DataItemActionType.USAGE_DETAIL)) {
			leftDI.setUsage(DataItemActionType.USAGE_DETAIL);
		}

		BusinessModel bm = ds.getBusinessModel();
		ExpressionInterface leftExp = addFunction(bm, sc, leftDI);

		SimpleConditionalExpression_Between betweenExp = new SimpleConditionalExpression_Between();
		betweenExp.setWhatToCompare(leftExp);
		betweenExp.setIsNegated(sc.getOperator() == SearchOperatorEnum.NOT_BETWEEN_OPERATOR);

		Object o = sc.getRightExpression();
		// Anything other than a two-element list leaves both bounds unset.
		if ((o instanceof List) && (((List) o).size() == 2)) {
			List l = (List) o;

			// String bounds are used as text, upper-cased for a case-insensitive search to match
			// the UPCASE that addFunction applies to the column. Only the upper bound maps a
			// missing value to a blank.
			if (dataType == ValueDataTypeEnum.STRING) {
				ConstantExpression lvalueExpression = new ConstantExpression();
				lvalueExpression.setExpressionType(3);
				lvalueExpression.setValue(sc.isCaseSensitive() ? l.get(0).toString() : l.get(0).toString().toUpperCase(bm.getDataLocale()));
				betweenExp.setLeftExpression(lvalueExpression);

				ConstantExpression rvalueExpression = new ConstantExpression();
				rvalueExpression.setExpressionType(3);

				Object ro = l.get(1);
				if (ro instanceof MissingValuesDTO) {
					rvalueExpression.setValue(" ");
				} else {
					rvalueExpression.setValue(sc.isCaseSensitive() ? ro.toString() : ro.toString().toUpperCase(bm.getDataLocale()));
				}

				betweenExp.setRightExpression(rvalueExpression);
			} else if (dataType == ValueDataTypeEnum.NUMBER || dataType == ValueDataTypeEnum.INTEGER || dataType == ValueDataTypeEnum.DOUBLE) {
				leftDI.setFormattingForced(false);
				ConstantExpression lvalueExpression = new ConstantExpression();
				lvalueExpression.setExpressionType(2);

				Object lo = l.get(0);
				if (lo instanceof MissingValuesDTO) {
					lvalueExpression.setValue(".");
				} else {
					lvalueExpression.setValue(lo.toString());
				}
				betweenExp.setLeftExpression(lvalueExpression);

				ConstantExpression rvalueExpression = new ConstantExpression();
				rvalueExpression.setExpressionType(2);
				Object ro = l.get(1);
				if (ro instanceof MissingValuesDTO) {
					rvalueExpression.setValue(".");
				} else {
					rvalueExpression.setValue(ro.toString());
				}

				betweenExp.setRightExpression(rvalueExpression);
			} else if (dataType == ValueDataTypeEnum.DATE || dataType == ValueDataTypeEnum.TIME_STAMP || dataType == ValueDataTypeEnum.TIME) {
				// Date bounds are given to the query through date prompts, as the dates of an IN list
				// are. A missing bound becomes ".", as for numbers.
				ExpressionInterface[] bounds = new ExpressionInterface[2];
				for (int i = 0; i < 2; i++) {
					Object bo = l.get(i);
					if (bo instanceof MissingValuesDTO) {
						ConstantExpression valueExpression = new ConstantExpression();
						valueExpression.setExpressionType(2);
						valueExpression.setValue(".");
						bounds[i] = valueExpression;
						continue;
					}
					DatePeriod datePeriod = (bo instanceof Date) ? new DatePeriod((Date) bo, DateTypes.DATE, Calendar.getInstance().getTimeZone(), ds.getDataLocale()) : createDatePromptExpression(ds, sc, bo);
					if (datePeriod != null) {
						bounds[i] = newDatePrompt(ds, datePeriod);
					}
				}
				betweenExp.setLeftExpression(bounds[0]);
				betweenExp.setRightExpression(bounds[1]);
			}	  	
		}

		// An exclusive between leaves out both bounds: value > low AND value < high. An inclusive not
		// between keeps them: value <= low OR value >= high.
		boolean exclusive = (sc.getOperator() == SearchOperatorEnum.BETWEEN_OPERATOR_EXCLUSIVE);
		if (exclusive || (sc.getOperator() == SearchOperatorEnum.NOT_BETWEEN_OPERATOR_INCLUSIVE)) {
			SimpleConditionalExpression_Comparison lowExp = new SimpleConditionalExpression_Comparison();
			lowExp.setLeftExpression(leftExp);
			lowExp.setComparisonOperator(exclusive ? ComparisonOperator.COMPARE_GT : ComparisonOperator.COMPARE_LE);
			lowExp.setRightExpression(betweenExp.getLeftExpression());
			SimpleConditionalExpression_Comparison highExp = new SimpleConditionalExpression_Comparison();
			highExp.setLeftExpression(leftExp);
			highExp.setComparisonOperator(exclusive ? ComparisonOperator.COMPARE_LT : ComparisonOperator.COMPARE_GE);
			highExp.setRightExpression(betweenExp.getRightExpression());
			MultipleConditionalExpression mce = new MultipleConditionalExpression();
			mce.setRelationType(exclusive ? ConditionalRelationType.AND : ConditionalRelationType.OR);
			mce.addExpression(lowExp);
			mce.addExpression(highExp);
			return mce;
		}

		return betweenExp;
	}

	/**
	 * Add and return the expression for the Special Value Expression
	 * @throws InvalidPromptValueException 
	 */
	private static ExpressionInterface createSpecialValueExpression(DataSelection ds, QueryItemSearchCriteria sc) throws MetadataException, InvalidPromptValueException {	
		DataItemReference leftDI = getDataItemReference(ds, sc.getLeftExpression());
		ExpressionInterface exp = leftDI.getExpression();
		int expressionType = exp.getExpressionType();
		if (expressionType == 2 && leftDI.getValidActions().contains(DataItemActionType.USAGE_DETAIL)) {
			leftDI.setUsage(DataItemActionType.USAGE_DETAIL);
		}

		ExpressionInterface whatToCompare = leftDI;
		SimpleConditionalExpression_Comparison compareExpression = new SimpleConditionalExpression_Comparison();
		compareExpression.setLeftExpression(whatToCompare);

		ComparisonOperator cop = getComparisonOperator(sc.getOperator());
		compareExpression.setComparisonOperator(cop);

		Object o = sc.getRightExpression();

		SpecialValues specialValue = null;

		if (o instanceof SpecialValuesDTO) {
			specialValue = SpecialValuesDTO.getSpecialValue((SpecialValuesDTO) o);
		} else if (o instanceof List) {
			// Only the first list element is read; createFilterExpression sends a list here only
			// when it holds exactly one SpecialValuesDTO.
			if (((List) o).get(0) instanceof SpecialValuesDTO) {
				specialValue = SpecialValuesDTO.getSpecialValue((SpecialValuesDTO) ((List) o).get(0));
			}
		}

		if ((specialValue != null)) {
			MutableTextDefinitionInterface textPD = new TextDefinition("Text Prompt" + UUID.randomUUID());
			RelationalDataItemValueProvider valueProvider = new RelationalDataItemValueProvider();
			textPD.setValueProvider(valueProvider);

			SupportedSpecialValues spv = new SupportedSpecialValues();
			// The prompt must allow the all and other special values, or the special value set on
			// the next lines would not fit its definition.
			spv.setAllSupported(true);
			spv.setOtherSupported(true);
			textPD.setSupportedSpecialValues(spv);

			PromptValuesInterface pv = ds.getPromptValues();
			PromptGroupInterface pg = pv.getPromptGroup();
			pg.addPromptDefinition((PromptDefinitionInterface) textPD);
			pv.setPromptValue((PromptDefinitionInterface) textPD, (Object) specialValue);

			Prompt textPrompt = ds.newPrompt();
			textPrompt.setPromptDefinition((PromptDefinitionInterface) textPD);
			Locale dataLocale = ds.getDataLocale();
			textPrompt.setLabel(textPD.getPromptLabel(dataLocale));
			ds.addBusinessItem(textPrompt);
			compareExpression.setRightExpression(textPrompt);
		}

		return compareExpression;
	}

	/**
	 * Add and return the expression for the Date Compare Expression
	 * @throws InvalidPromptValueException 
	 */
	private static ExpressionInterface createDateCompareExpression(DataSelection ds, QueryItemSearchCriteria sc) throws MetadataException, InvalidPromptValueException {	
		DataItemReference leftDI = getDataItemReference(ds, sc.getLeftExpression());
		ExpressionInterface exp = leftDI.getExpression();
		int expressionType = exp.getExpressionType();

		if (expressionType == 2 && leftDI.getValidActions().contains(DataItemActionType.USAGE_DETAIL)) {
			leftDI.setUsage(DataItemActionType.USAGE_DETAIL);
		}

		ExpressionInterface whatToCompare = leftDI;
		SimpleConditionalExpression_Comparison compareExpression = new SimpleConditionalExpression_Comparison();
		compareExpression.setLeftExpression(whatToCompare);

		ComparisonOperator cop = getComparisonOperator(sc.getOperator());
		compareExpression.setComparisonOperator(cop);

		Object o = sc.getRightExpression();

		DatePeriod datePeriod = null;

		MutableDateDefinitionInterface datePD = null;
		DateTypes dateType = null;

		if (o instanceof DatePeriodDTO) {
			datePeriod = DatePeriodDTO.getDatePeriod((DatePeriodDTO) o, ds.getDataLocale());
		} else if (o instanceof String) {
			DateFormat df = DateFormat.getInstance();

			//Lets try to get the format from the left expression
			String format = leftDI.getFormat();
			if (format == null || format.length() == 0) {
				format = ((QueryItem) sc.getLeftExpression()).getFormat();
			}

			if (format != null) {
				df = new SimpleDateFormat(format);
			}

			try {
				Date d = df.parse((String)o);
				datePeriod = new DatePeriod(d, DateTypes.DATE, Calendar.getInstance().getTimeZone(), ds.getDataLocale());
			} catch (ParseException pe) {
				// Unlike the IN path, an unparsable date string here fails the whole search with a
				// MetadataException.
				throw new MetadataException(pe.getMessage());
			}
		}

		// A prompt is created for a parsed period, a raw Date or a special value. Other right-hand
		// values leave the right side unset.
		if ((datePeriod != null) || (o instanceof Date) || (o instanceof SpecialValuesDTO)) {
			DateDefinition definition = new DateDefinition("Date Prompt" + UUID.randomUUID());
			PromptGroupInterface pg = ds.getPromptValues().getPromptGroup();
			pg.addPromptDefinition(definition);

			if (datePeriod != null) {
				dateType = datePeriod.getPeriodType();
				if (dateType == DateTypes.HOUR || dateType == DateTypes.MINUTE) {
					dateType = DateTypes.TIMESTAMP;
				}

				datePD = (MutableDateDefinitionInterface) definition;
				datePD.setDateType(dateType);
				ds.getPromptValues().setPromptValue(definition, (Object) datePeriod);
			} else if (o instanceof Date) {
				ds.getPromptValues().setPromptValue(definition, (Date) o);
			} else if (o instanceof SpecialValuesDTO) {
				SpecialValues specialValue = SpecialValuesDTO.getSpecialValue((SpecialValuesDTO) o);
				ValueDataTypeEnum vdataType = sc.getLeftExpression().getDataType();
				// A special value always compares for equality, whatever operator was requested.
				compareExpression.setComparisonOperator(getComparisonOperator(SearchOperatorEnum.EQUAL_OPERATOR));	  	 	 
				dateType = DateTypes.DATE;
				// TIME and TIME_STAMP columns get a TIMESTAMP prompt. All others get DATE.
				if (vdataType == ValueDataTypeEnum.TIME || vdataType == ValueDataTypeEnum.TIME_STAMP) {
					dateType = DateTypes.TIMESTAMP;
				}

				datePD = (MutableDateDefinitionInterface) definition;
				datePD.setDateType(dateType);
				RelationalDataItemValueProvider valueProvider = new RelationalDataItemValueProvider();
				datePD.setValueProvider(valueProvider);

				SupportedSpecialValues spv = new SupportedSpecialValues();
				spv.setAllSupported(true);
				spv.setOtherSupported(true);
				datePD.setSupportedSpecialValues(spv);

				ds.getPromptValues().setPromptValue(definition, (Object) specialValue);	  		  
			}

			Prompt datePrompt = ds.newPrompt();
			datePrompt.setPromptDefinition(definition);
			// The cast works because DateDefinition is used as a MutableDateDefinitionInterface in
			// this file.
			datePrompt.setLabel(((MutableDateDefinitionInterface) definition).getPromptName());
			ds.addBusinessItem(datePrompt);
			compareExpression.setRightExpression(datePrompt);
		}

		return compareExpression;
	}

	/**
	 * Add and return the expression for the Numeric Compare Expression
	 */
	private static ExpressionInterface createNumericCompareExpression(DataSelection ds, QueryItemSearchCriteria sc) throws MetadataException {

		DataItemReference leftDI = getDataItemReference(ds, sc.getLeftExpression());
		// Numbers compare against unformatted values.
		leftDI.setFormattingForced(false);

		ExpressionInterface exp = leftDI.getExpression();
		int expressionType = exp.getExpressionType();
		if (expressionType == 2 && leftDI.getValidActions().contains(DataItemActionType.USAGE_DETAIL)) {
			leftDI.setUsage(DataItemActionType.USAGE_DETAIL);
		}

		ExpressionInterface whatToCompare = leftDI;

		ConstantExpression valueExpression = new ConstantExpression();
		valueExpression.setExpressionType(2);

		// A right value that is neither Double nor Integer, such as a Long, causes a
		// ClassCastException.
		if (sc.getRightExpression() instanceof Double) {
			valueExpression.setValue(((Double) sc.getRightExpression()).toString());
		} else {
			valueExpression.setValue(((Integer) sc.getRightExpression()).toString());
		}

		SimpleConditionalExpression_Comparison compareExpression = new SimpleConditionalExpression_Comparison();
		compareExpression.setLeftExpression(whatToCompare);

		ComparisonOperator cop = getComparisonOperator(sc.getOperator());
		compareExpression.setComparisonOperator(cop);
		compareExpression.setRightExpression(valueExpression);

		return compareExpression;
	}

	/**
	 * Return the metadata layer comparison operator object that corresponds
	 * the search one.
	 * @param op A search expression operator.
	 * @return A metadata layer comparison operator.
	 */
	static ComparisonOperator getComparisonOperator(SearchOperatorEnum op) {
		// A null operator causes a NullPointerException in the switch. EQUAL and every operator
		// not listed map to COMPARE_EQ.
		switch (op) {
		case NOT_EQUAL_OPERATOR:
			return ComparisonOperator.COMPARE_NEQ;
		case LESS_THAN_OPERATOR:
			return ComparisonOperator.COMPARE_LT;
		case LESS_THAN_EQUAL_OPERATOR:
			return ComparisonOperator.COMPARE_LE;
		case GREATER_THAN_OPERATOR:
			return ComparisonOperator.COMPARE_GT;
		case GREATER_THAN_EQUAL_OPERATOR:
			return ComparisonOperator.COMPARE_GE;
		}

		return ComparisonOperator.COMPARE_EQ;
	}

	/**
	 * Add a functions to the data item reference
	 * @param bm - Business model
	 * @param sc - Search criteria
	 * @param whatToCompare - the Data Item Reference
	 * @return Returns the Data Item Reference with the function applied
	 * @throws MetadataException 
	 */
	private static ExpressionInterface addFunction(BusinessModel bm, QueryItemSearchCriteria sc , ExpressionInterface whatToCompare) throws MetadataException {
		Function function = null;
		ExpressionInterface newExpression = whatToCompare;
		ServerProperties sp = bm.getServerProperties();

	    // Use UPCASE function when case insensitive search
		ValueDataTypeEnum dt = VRUtil.getSearchDataType(sc.getLeftExpression());
		// UPCASE is applied only for case-insensitive STRING searches, and only when the server
		// offers it.
		if (dt.equals(ValueDataTypeEnum.STRING) && !sc.isCaseSensitive()) {
			function = sp.getFunctionByNameID(FunctionNameID.UPCASE); 
			if (function != null) {
				newExpression = new FunctionCall(function, new ExpressionInterface[] {newExpression});
			}
		}

		QueryItem q = (QueryItem) sc.getLeftExpression();		
		// TRIM is applied outside UPCASE when requested, giving TRIM(UPCASE(x)).
		if (q.isTrimValues()) {
			function = sp.getFunctionByNameID(FunctionNameID.TRIM); 
			newExpression = new FunctionCall(function, new ExpressionInterface[] {newExpression});
		}

		return newExpression;
	}

	/**
	 * Returns the expression for a STRING LIKE filter
	 * @throws MetadataException 
	 */
	private static ExpressionInterface createStringLikeExpression(DataSelection ds, QueryItemSearchCriteria sc) throws MetadataException {
		BusinessModel bm = ds.getBusinessModel();
		DataItemReference leftDI = getDataItemReference(ds, sc.getLeftExpression());
		leftDI.setFormattingForced(true);
		ExpressionInterface whatToCompare = leftDI;
		whatToCompare = addFunction(bm, sc, whatToCompare);

		String text = sc.getRightExpression().toString();
		// For a case-insensitive search the pattern is upper-cased with the model's data locale,
		// matching the UPCASE that addFunction applies to the column.
		if (!sc.isCaseSensitive()) {
			text = text.toUpperCase(bm.getDataLocale());
		}
		StringBuffer textToMatch = new StringBuffer(text);

		String likeIndicator = "%";
		String singleCharacterMatch = "_";

		Object operator = sc.getOperator();
		// For example, in a case-insensitive search "ab" becomes "AB%" for starts-with, "%AB" for
		// ends-with, and "a*b?" becomes "A%B_" as a match pattern.
		if (SearchOperatorEnum.STARTS_WITH_OPERATOR.equals(operator)) {
			textToMatch.append("%");
		} else if (SearchOperatorEnum.ENDS_WITH_OPERATOR.equals(operator)) {
			textToMatch.insert(0, "%");
		} else if (SearchOperatorEnum.MATCH_PATTERN.equals(operator)) {
			textToMatch = Strings.replace(textToMatch, "*", "%");
			textToMatch = Strings.replace(textToMatch, "?", "_");
		}

		ConstantExpression valueExpression = new ConstantExpression();
		valueExpression.setExpressionType(3);
		valueExpression.setValue(textToMatch.toString());

		SimpleConditionalExpression_Like likeExpression = new SimpleConditionalExpression_Like();
		likeExpression.setWhatToCompare(whatToCompare);
		likeExpression.setPatternExpression(valueExpression);
		// The LIKE is never negated, whichever operator was requested.
		likeExpression.setIsNegated(false);
 
		return likeExpression;
	}

	/**
	 * Returns the expression for a STRING EQUALS filter
	 * @throws MetadataException 
	 */
	private static ExpressionInterface createStringEqualsExpression(DataSelection ds, QueryItemSearchCriteria sc) throws MetadataException {
		DataItemReference leftDI = getDataItemReference(ds, sc.getLeftExpression());
		leftDI.setFormattingForced(true);
		BusinessModel searchBusinessModel = ds.getBusinessModel();
		ExpressionInterface whatToCompare = leftDI;
		Object o = sc.getRightExpression();
		String textToMatch = o.toString();
        
	    // Use UPCASE function when case insensitive search
		if (!sc.isCaseSensitive()) {	 		
		  	  ServerProperties sp = searchBusinessModel.getServerProperties();
		  	  Function function = sp.getFunctionByNameID(FunctionNameID.UPCASE);
		  	  whatToCompare = new FunctionCall(function, new ExpressionInterface[] {whatToCompare});
		  	 Locale queryLocale = searchBusinessModel.getDataLocale(); 
		  	 textToMatch = textToMatch.toUpperCase(queryLocale);
		}

		ConstantExpression valueExpression = new ConstantExpression();
		valueExpression.setExpressionType(3);
		valueExpression.setValue(textToMatch);

		SimpleConditionalExpression_Comparison equalsExpression = new SimpleConditionalExpression_Comparison();
		equalsExpression.setLeftExpression(whatToCompare);
		equalsExpression.setRightExpression(valueExpression);
		// EQUAL builds COMPARE_EQ and NOT_EQUAL builds COMPARE_NEQ.
		equalsExpression.setComparisonOperator(getComparisonOperator(sc.getOperator()));
		return equalsExpression;
	}

	/**
	 * Returns the expression for a STRING CONTAINS or NOT CONTAINS filter
	 * @throws MetadataException 
	 */
	private static ExpressionInterface createStringContainsExpression(DataSelection ds, QueryItemSearchCriteria sc) throws InvalidIDException, MetadataException {
		DataItemReference leftDI = getDataItemReference(ds, sc.getLeftExpression());
		leftDI.setFormattingForced(true);
		BusinessModel businessModel = ds.getBusinessModel();
		ExpressionInterface whatToCompare = leftDI;
		String textToMatch = sc.getRightExpression().toString();

		// Use UPCASE function when case insensitive search
		if (!sc.isCaseSensitive()) {	 		
			ServerProperties sp = businessModel.getServerProperties();
			Function function = sp.getFunctionByNameID(FunctionNameID.UPCASE);
			whatToCompare =  new FunctionCall(function, new ExpressionInterface[] {whatToCompare});
			Locale queryLocale = businessModel.getDataLocale(); 
			textToMatch = textToMatch.toUpperCase(queryLocale);
		}

		ConstantExpression valueExpression = new ConstantExpression();
		valueExpression.setExpressionType(3);
		valueExpression.setValue(textToMatch);

		SimpleConditionalExpression_Contains containsExpression = new SimpleConditionalExpression_Contains(businessModel);
		containsExpression.setWhatToCompare(whatToCompare);
		containsExpression.setWhatToContain(valueExpression);
		containsExpression.setIsNegated(SearchOperatorEnum.NOT_CONTAINS_OPERATOR.equals(sc.getOperator()));
		return containsExpression;
	}

	/**
	 * Creates formatted data item references for the given data items and
	 * adds them to the data selection.
	 */
	static List<DataItem> getDataItemRefList(DataSelection ds, List<DataItem> dataItems) throws InvalidIDException, MetadataException {
		List<DataItem> returnList = new ArrayList<DataItem>();
		for (DataItem di : dataItems) {
			DataItemReference diRef = ds.newDataItemReference(di);
			// These references always use formatted values and are added to the data selection in
			// input order.
			diRef.setFormattingForced(true);
			ExpressionInterface exp = diRef.getExpression();
			int expressionType = exp.getExpressionType();
			if (expressionType == 2 && diRef.getValidActions().contains(DataItemActionType.USAGE_DETAIL)) {
				diRef.setUsage(DataItemActionType.USAGE_DETAIL);
			}

			ds.addBusinessItem(diRef);
			((List) returnList).add(diRef);
		}
		return returnList;
	}

	/**
	 * Matches a list of query items to data items in the business model
	 * @param ds - DataSelection or report to search for the given query item
	 * @param queryItems - The query item list that needs to be searched in the data selection
	 * @return List of data item references for the query items
	 * @throws InvalidIDException if a query item has no unique name
	 * @throws MetadataException 
	 */
	static List<DataItem> getQueryItemRefList(DataSelection ds, List<QueryItem> queryItems) throws InvalidIDException, MetadataException {
		// Each query item is matched against every data item by label or ID, ignoring case, so one
		// query item can add several references.
		List<DataItem> diList = ds.getObjects(true, DataItem.class);
		DataItem di;

		List<DataItem> returnList = new ArrayList<DataItem>();
		for (QueryItem qi : queryItems) {    	
			for (Iterator<DataItem> iter = diList.iterator(); iter.hasNext();) {
				di = iter.next();
				// Thrown only when there is at least one data item; with none, a null name passes
				// without error.
				if (null == qi.getUniqueName()) {
					throw new InvalidIDException("The QueryItem may not have a null unique name.");  
				}
				if (qi.getUniqueName().equalsIgnoreCase(di.getLabel()) || qi.getUniqueName().equalsIgnoreCase(di.getID())) {
					DataItemReference diRef = ds.newDataItemReference(di);
					diRef.setLabel(qi.getUniqueName());
					List<DataItemActionType> l = diRef.getValidActions();
					DataItemActionType sortAction = getSort(qi);
					// A sort is applied only if the reference allows it.
					if ((sortAction != null) && l.contains(sortAction)) {
						diRef.setSortDirection(sortAction);
					}


					// Formatted values go through a new root data item, PUT(expression, format)
					// when a format is given. The reference built above is not added to the data
					// selection in this branch.
					if (qi.isFormattedValues()) {    		   
						RootDataItem rdi = ds.newDataItem();
						ds.addBusinessItem(rdi);
						String formatString = qi.getFormat();
						if (formatString != null && formatString.length() > 0) {
							Function putFunc = ds.getServerProperties().getFunctionByNameID(FunctionNameID.PUT);	
							StringExpression formatExpression = new StringExpression();
							formatExpression.setText(formatString);
							formatExpression.setExpressionType(11);
							FunctionCall putExpression = new FunctionCall(putFunc, new ExpressionInterface[] {di.getExpression() , formatExpression});
							rdi.setExpression(putExpression);
						} else {
							rdi.setExpression(di.getExpression());
						}
						// The root item takes the sort set on the reference.
						rdi.setSortDirection(diRef.getSortDirection());

						if (rdi.isUsableInQuery()) {
							((List) returnList).add(rdi);
						}
					} else {
						diRef.setFormattingForced(false);
						diRef.setFormat(null);
						ExpressionInterface exp = diRef.getExpression();
						int expressionType = exp.getExpressionType();
						if (expressionType == 2 && l.contains(DataItemActionType.USAGE_DETAIL)) {
							diRef.setUsage(DataItemActionType.USAGE_DETAIL);
						}

						ds.addBusinessItem(diRef);
						if (diRef.isUsableInQuery()) {
							((List) returnList).add(diRef);
						}
					}
				}
			}
		}
		return returnList;
	}

	/**
	 * Returns true if the specified string is null or has
	 * no characters (ignoring leading and trailing spaces.)
	 */
	static boolean isEmpty(String s) {
		// Whitespace-only strings count as empty.
		return (s == null || s.trim().length() == 0);
	}

	/**
	 * Finds the sort data item action specified in the query item.
	 */
	static DataItemActionType getSort(QueryItem qi) {
		String s = qi.getSortDirection();
		if (!isEmpty(s)) {
			if (s.equals(ValueRetrieverService.SORT_ASCENDING)) {
				return DataItemActionType.SORT_ASCENDING;
			} else if (s.equals(ValueRetrieverService.SORT_DESCENDING)) {
				return DataItemActionType.SORT_DESCENDING;
			} else {
				return DataItemActionType.SORT_NONE;
			}
		}
		return null;
	}
	
	/**
	 * Maps a metadata expression type to the corresponding value data type.
	 */
	static ValueDataTypeEnum getValueDataTypeEnumFromExpressionType(int type) { 
		if (type == 2) {
			return ValueDataTypeEnum.NUMBER;
		}
		if (type == 4) {
			return ValueDataTypeEnum.DATE;
		}
		if (type == 5) {
			return ValueDataTypeEnum.TIME;
		}
		if (type == 6) {
			return ValueDataTypeEnum.TIME_STAMP;
		}
		// Any type not listed, including 3, maps to STRING.
		return ValueDataTypeEnum.STRING;
	}
}
