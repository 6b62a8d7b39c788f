/*
 * Static helpers for the value-retriever server, with no shared state. They translate VR search
 * operators to SimpleSQL operator enums and choose the data type a search compares against. They
 * also turn exceptions into a ValueProviderException or an exception holder with a short message,
 * parse locales, and render request parameters as multi-line debug text. The pretty printers nest:
 * parameters, then search, then each criterion, then its query items. Each printer returns its own
 * string, which the caller appends.
 */
package com.ralnoro.svcs.formvr.server.impl;

import com.ralnoro.storage.simplesqlmodel.FormattedOperator;
import com.ralnoro.storage.simplesqlmodel.MultiValueFormattedOperator;
import com.ralnoro.storage.valueprovider.ValueProviderException;
import com.ralnoro.storage.vr.dto.DataSource;
import com.ralnoro.storage.vr.dto.DynamicValueRetrieverConfiguration;
import com.ralnoro.storage.vr.dto.QueryItem;
import com.ralnoro.storage.vr.dto.QueryItemSearchCriteria;
import com.ralnoro.storage.vr.dto.QueryProperty;
import com.ralnoro.storage.vr.dto.Search;
import com.ralnoro.storage.vr.dto.SearchOperatorEnum;
import com.ralnoro.storage.vr.dto.ValueDataTypeEnum;
import com.ralnoro.storage.vr.dto.ValueRetrieverConfiguration;
import com.ralnoro.svcs.formvr.client.ValueRetrieverExceptionHolder;
import com.ralnoro.svcs.formvr.client.types.GetValuesAsListParameters;
import com.ralnoro.svcs.formvr.client.types.GetValuesAsTreeParameters;
import com.ralnoro.util.anno.NotNull;
import com.ralnoro.util.xmlpersist.XmlUtil;

import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;

public class VRUtil {

    /**
     * Private constructor so the class is never instantiated; every member is static.
     */
    private VRUtil() {};


    /**
     * Map VR dto operator values to SimpleSQL FormattedOperator values
     * @param op the search operator
     * @return the equivalent FormattedOperator
     */

    static FormattedOperator getFormattedOperator(SearchOperatorEnum op) {
        // A null op makes the enum switch throw NullPointerException. STARTS_WITH, ENDS_WITH,
        // MATCH_PATTERN and LIKE all map to the same LIKE_OPERATOR, so the returned value alone no
        // longer tells them apart.
        switch (op) {
            case STARTS_WITH_OPERATOR:
                return FormattedOperator.LIKE_OPERATOR;
            case ENDS_WITH_OPERATOR:
                return FormattedOperator.LIKE_OPERATOR;
            case MATCH_PATTERN:
                return FormattedOperator.LIKE_OPERATOR;
            case LIKE_OPERATOR:
                return FormattedOperator.LIKE_OPERATOR;
            case BETWEEN_OPERATOR:
                return FormattedOperator.BETWEEN_OPERATOR;
            case NOT_BETWEEN_OPERATOR:
                return FormattedOperator.NOT_BETWEEN_OPERATOR;
            case BETWEEN_OPERATOR_EXCLUSIVE:
                return FormattedOperator.BETWEEN_OPERATOR_EXCLUSIVE;
            case NOT_BETWEEN_OPERATOR_INCLUSIVE:
                return FormattedOperator.NOT_BETWEEN_OPERATOR_INCLUSIVE;
            case IS_NULL_OPERATOR:
                return FormattedOperator.IS_NULL_OPERATOR;
            case AND_OPERATOR:
                return FormattedOperator.AND_OPERATOR;
            case OR_OPERATOR:
                return FormattedOperator.OR_OPERATOR;
            case LESS_THAN_OPERATOR:
                return FormattedOperator.LESS_THAN_OPERATOR;
            case GREATER_THAN_OPERATOR:
                return FormattedOperator.GREATER_THAN_OPERATOR;
            case LESS_THAN_EQUAL_OPERATOR:
                return FormattedOperator.LESS_THAN_EQUAL_OPERATOR;
            case GREATER_THAN_EQUAL_OPERATOR:
                return FormattedOperator.GREATER_THAN_EQUAL_OPERATOR;
            case NOT_EQUAL_OPERATOR:
                return FormattedOperator.NOT_EQUAL_OPERATOR;
            case CONTAINS_OPERATOR:
                return FormattedOperator.CONTAINS_OPERATOR;
            case LESS_THAN_DATE_START_OPERATOR:
                return FormattedOperator.LESS_THAN_DATE_START_OPERATOR;
            case GREATER_THAN_EQUAL_DATE_START_OPERATOR:
                return FormattedOperator.GREATER_THAN_EQUAL_DATE_START_OPERATOR;
            case GREATER_THAN_DATE_END_OPERATOR:
                return FormattedOperator.GREATER_THAN_DATE_END_OPERATOR;
            case NOT_OPERATOR:
                return FormattedOperator.NOT_OPERATOR;
            case ANY_OPERATOR:
                return FormattedOperator.ANY_OPERATOR;
            case ALL_OPERATOR:
                return FormattedOperator.ALL_OPERATOR;
            case SOME_OPERATOR:
                return FormattedOperator.SOME_OPERATOR;
            case IN_OPERATOR:
                return FormattedOperator.IN_OPERATOR;
            case AVG_OPERATOR:
                return FormattedOperator.AVG_OPERATOR;
            case PUT_OPERATOR:
                return FormattedOperator.PUT_OPERATOR;
            case UPCASE_OPERATOR:
                return FormattedOperator.UPCASE_OPERATOR;
            case TRIM_OPERATOR:
                return FormattedOperator.TRIM_OPERATOR;
            // Reached by any operator not listed above, including every DATE_* operator. For
            // example, DATE_EQUAL_OPERATOR comes back here as EQUAL_OPERATOR, not as a date
            // operator.
            default:
                return FormattedOperator.EQUAL_OPERATOR;
        }
    }


    /**
     * Map VR dto date operator values to SimpleSQL MultiValueFormattedOperator values
     * @param operator the search operator
     * @return the equivalent MultiValueFormattedOperator, or null if the operator is not a date operator
     */
    static MultiValueFormattedOperator getMultiValueFormattedOperator(SearchOperatorEnum operator) {
        // Null return marks a non-date operator, so a caller can test the result to choose between
        // this mapping and getFormattedOperator. A null operator throws NullPointerException in
        // the switch.
        switch (operator) {
            case DATE_EQUAL_OPERATOR:
                return MultiValueFormattedOperator.DATE_EQUAL_OPERATOR;
            case DATE_LESS_THAN_OPERATOR:
                return MultiValueFormattedOperator.DATE_LESS_THAN_OPERATOR;
            case DATE_GREATER_THAN_OPERATOR:
                return MultiValueFormattedOperator.DATE_GREATER_THAN_OPERATOR;
            case DATE_LESS_THAN_EQUAL_OPERATOR:
                return MultiValueFormattedOperator.DATE_LESS_THAN_EQUAL_OPERATOR;
            case DATE_GREATER_THAN_EQUAL_OPERATOR:
                return MultiValueFormattedOperator.DATE_GREATER_THAN_EQUAL_OPERATOR;
            case DATE_NOT_EQUAL_OPERATOR:
                return MultiValueFormattedOperator.DATE_NOT_EQUAL_OPERATOR;
            default:
                return null;
        }
    }

    /*Get data type with consideration for FORMATTED field. Return only String type if the simplesql query
     *uses a formatted field, (as defined by the i18n format)
     *TODO: we might need to change this later to keep formatted values pushed down. E.g. what SQL functions will be needed?
     */
    static ValueDataTypeEnum getSearchDataType(QueryItem qi){
        // Formatting counts only when both hold: formatted values are switched on and the format
        // string is non-null and non-empty. A format of "" leaves the type unchanged.
        ValueDataTypeEnum dataType = qi.getDataType();
        boolean formatting = false;
        if (qi.isFormattedValues() && (qi.getFormat()!=null && qi.getFormat().length()>0) ) {
            formatting = true;
        }
        // Only temporal types are downgraded. For example, DATE with formatted values and format
        // "dd/MM/yyyy" yields STRING. The same DATE with an empty format stays DATE. A formatted
        // numeric type is returned unchanged.
        if (formatting==true && 
                (ValueDataTypeEnum.DATE.equals(dataType)||ValueDataTypeEnum.TIME.equals(dataType)||ValueDataTypeEnum.TIME_STAMP.equals(dataType))  ){
            return ValueDataTypeEnum.STRING;
        }
        return qi.getDataType();
    }


    /**
     * Builds the holder from the exception message alone, which may be null. Unlike
     * getVPException, nothing is logged and no class name or stack frame is added.
     */
    static ValueRetrieverExceptionHolder getExceptionHolder(Exception e, String context){
        return new ValueRetrieverExceptionHolder(e.getMessage());
    }

    public static ValueProviderException getVPException(Exception e, String context){
        // Logging happens as a side effect of building the message, and only when context is
        // non-null.
        String exceptionMessage = logThenBuildMessage(e,context);
        return new ValueProviderException(exceptionMessage);
    }

    /**
     * Puts the error on the log. Returns the string representation of the text for the exception. 
     * The string contains the exception class, its message and the top line of the exception stack.
     * @param e the exception
     * @param context the context to be used for logging
     * @return a string representation of the text for the given exception. 
     */

    private static String logThenBuildMessage(Exception e, String context) {
        if (null != context) {
            // Context is used as the log4j logger name. The full exception with stack goes to the
            // log, while the returned text below is shortened.
            final Logger logger = Logger.getLogger(context);
            logger.error(e.getMessage(), e);
        }
        // Only the first line of the stack is included for the user.
        StackTraceElement[] stackTraceElements = e.getStackTrace();
        StringBuilder exceptionText = new StringBuilder();
        // Platform line separator, so the text has CRLF on Windows and LF elsewhere.
        final String sep = System.getProperty("line.separator");
        exceptionText.append(e.getClass().getName());
        exceptionText.append(sep);
        // A null message is skipped rather than printed as "null". For
        // IllegalStateException("bad") thrown in Foo.bar, the result is three lines:
        // "java.lang.IllegalStateException", "bad", "Foo.bar(Foo.java:10)". The last line has no
        // trailing separator.
        if (null!=e.getMessage()){
            exceptionText.append(e.getMessage());
            exceptionText.append(sep);
        }
        if (stackTraceElements.length >= 1) {
            exceptionText.append(stackTraceElements[0].toString());
        }
        return exceptionText.toString();
    }

    /**
     * Converts a Locale XMl string into a java Locale object.
     *
     * @param locale the locale as an XML string
     * @return the parsed Locale, or the default Locale if it cannot be parsed
     */
    public static Locale getLocale(String locale) {
        // Falls back to the JVM default locale whenever the XML conversion yields null.
        Locale l = XmlUtil.xmlToLocale(locale);
        return (l == null) ? Locale.getDefault() : l;
    }

    /**
     * Prints to String the values of the given GetValuesAsListParameters. Useful for debugging.
     * 
     * @param params the parameters to print
     * @return a string representation of the GetValuesAsListParameters
     */
    public static String prettyPrintGetValuesAsListParameters(@NotNull GetValuesAsListParameters params){
        final String sep = System.getProperty("line.separator");
        StringBuilder output = new StringBuilder();
        // Despite the annotation, a null params yields an empty string instead of throwing.
        if (null!=params) {
            output.append("GetMultiSearchValuesAsListParameters contains... ").append(sep);
            output.append("Locale: ").append(params.getLocale()).append(sep);
            output.append("Index: ").append(params.getIndex()).append(sep);
            output.append("Count: ").append(params.getCount()).append(sep);
            //add the search
            ValueRetrieverConfiguration vrConfig=params.getValueRetrieverConfiguration();
            // The search is printed only for a DynamicValueRetrieverConfiguration whose search is
            // set. Other configuration types print just locale, index and count.
            if (null!=vrConfig && vrConfig instanceof DynamicValueRetrieverConfiguration && ((DynamicValueRetrieverConfiguration)vrConfig).getSearch()!=null) {
                output.append(prettyPrintSearch(((DynamicValueRetrieverConfiguration)vrConfig).getSearch()));
            }
            // Query properties come first, then each query item in list order. The loop requires
            // getQueryItems to be non-null, or it throws NullPointerException.
            if (  null!=params.getValueRetrieverConfiguration() && params.getValueRetrieverConfiguration() instanceof DynamicValueRetrieverConfiguration) {
                output.append(prettyPrintQueryProperties((DynamicValueRetrieverConfiguration)params.getValueRetrieverConfiguration()));
                for (QueryItem qi : ((DynamicValueRetrieverConfiguration)params.getValueRetrieverConfiguration()).getQueryItems() ) {
                    output.append(prettyPrintQueryItem(qi));
                }
            }
        }
        return output.toString();
    }

    /**
     * Declared as Object but always returns a String; append(Object) therefore adds its text. The
     * header line is written even when the configuration or its property list is null.
     */
    private static Object prettyPrintQueryProperties(DynamicValueRetrieverConfiguration dynamicValueRetrieverConfiguration) {
        final String sep = System.getProperty("line.separator");
        StringBuilder sb = new StringBuilder();
        sb.append("Query Properties...").append(sep);
        if (null != dynamicValueRetrieverConfiguration) {
            List<QueryProperty> queryPropCollection = dynamicValueRetrieverConfiguration.getQueryProperties();
            if (null!=queryPropCollection) {
                for (QueryProperty prop : queryPropCollection) {
                    // Each property prints as name--value on its own line; null names or values
                    // print as "null".
                    sb.append(prop.getName()).append("--").append(prop.getValue()).append(sep);
                }
            }
        }
        return sb.toString();
    }

    private static String prettyPrintQueryItemSearchCriteria(@NotNull QueryItemSearchCriteria params){
        final String sep = System.getProperty("line.separator");
        StringBuilder result = new StringBuilder();
        result.append("QueryItemSearchCriteria...").append(sep);
        // The left expression is expanded through prettyPrintQueryItem. The right expression below
        // is printed only through its own toString.
        if (null!=params.getLeftExpression()) {
            result.append("Left Expression... ").append(sep);
            QueryItem qi = params.getLeftExpression();
            result.append(prettyPrintQueryItem(qi));
        }
        if (null!=params.getOperator()) {
            result.append("Operator: ").append(params.getOperator().toString()).append(sep);
        }
        if (null!=params.getRightExpression()) {
            result.append("Right Expression: ").append(params.getRightExpression().toString()).append(sep);
        }
        // Case sensitivity is always printed, since it has no null state to check.
        result.append("Case Sensitive? ").append(params.isCaseSensitive()).append(sep);
        return result.toString();
    }

    private static String prettyPrintQueryItem(@NotNull QueryItem params) {
        final String sep = System.getProperty("line.separator");
        StringBuilder output = new StringBuilder();
        output.append("QueryItem...").append(sep);
        // Name, label, sort direction and VR config id are appended without null checks, so
        // missing values appear as "null". Data source, data type and format lines are omitted
        // when null.
        output.append("Name ").append(params.getUniqueName()).append(sep);
        if (null!=params.getDataSource()) {
            DataSource src = params.getDataSource();
            output.append("Data Source location: ").append(src.getDataSourceLocation()).append(sep);
            output.append("Data Source type: ").append(src.getDataSourceType()).append(sep);
        }
        if (null!=params.getDataType()) {
            output.append("Data type: ").append(params.getDataType().toString()).append(sep);
        }
        // An empty but non-null format still produces a "Format: " line.
        if (null!=params.getFormat()) {
            output.append("Format: ").append(params.getFormat()).append(sep);
        }
        output.append("Label: ").append(params.getLabel()).append(sep);
        output.append("Sort direction: ").append(params.getSortDirection()).append(sep);
        output.append("VR config ID: ").append(params.getVRConfigId()).append(sep);
        return output.toString();
    }

    private static String prettyPrintSearch(Search search) {
        final String sep = System.getProperty("line.separator");
        StringBuilder result = new StringBuilder();
        result.append("Search...").append(sep);
        // A null search yields only the "Search..." header. The operator is printed on its own
        // unlabelled line.
        if (null!=search){
            result.append(search.getOperator()).append(sep);
            // The criteria list must be non-null. Each criterion is rendered in list order, with
            // its left expression expanded as a full query item.
            if (!search.getSearchCriteriaList().isEmpty()) {
                for (QueryItemSearchCriteria searchCriteria : search.getSearchCriteriaList()) {
                    result.append(prettyPrintQueryItemSearchCriteria(searchCriteria));
                }
            }
        }
        return result.toString();
    }

    /**
     * Mirrors the list printer, but omits index, count and the search section. It prints locale,
     * query properties and query items only, and a null params gives an empty string.
     */
    public static String prettyPrintGetValuesAsTreeParameters(@NotNull GetValuesAsTreeParameters params) {
        final String sep = System.getProperty("line.separator");
        StringBuilder output = new StringBuilder();
        if (null!=params) {
            output.append("GetValuesAsTreeParameters contains... ").append(sep);
            output.append("Locale: ").append(params.getLocale()).append(sep);
            if ( null!=params.getValueRetrieverConfiguration() && params.getValueRetrieverConfiguration() instanceof DynamicValueRetrieverConfiguration) {
                output.append(prettyPrintQueryProperties((DynamicValueRetrieverConfiguration)params.getValueRetrieverConfiguration()));
                for (QueryItem qi : ((DynamicValueRetrieverConfiguration)params.getValueRetrieverConfiguration()).getQueryItems() ) {
                    output.append(prettyPrintQueryItem(qi));
                }
            }
        }
        return output.toString();
    }


    /**
     * Get the value of the query property with the given name
     * @param key the property name
     * @param properties the query properties to search
     * @return the property value, or null if no property has that name
     */
    static String getAProperty(@NotNull String key, @NotNull List<QueryProperty> properties){
        // Linear scan where the first property with a matching name wins, so later duplicates are
        // ignored. Properties with a null name never match. A null key or list throws
        // NullPointerException.
        for (QueryProperty property : properties) {
            if (key.equals(property.getName())){
                return property.getValue();
            }
        }
        // Null means no property had that name. A property that exists but holds a null value also
        // returns null, so the two cases look the same.
        return null;
    }

}
