/*
 * One condition of a Search: a QueryItem on the left, a SearchOperatorEnum, an untyped right-hand
 * value and a case flag. @XmlSeeAlso adds the missing-value, special-value and date-period DTOs to
 * the binding context, so those objects can be sent as the right-hand value.
 */
package com.ralnoro.storage.vr.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * One search criterion: query item, operator, value (or list of values) and case sensitivity.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "QueryItemSearchCriteria")
@XmlSeeAlso({com.ralnoro.svcs.form.dto.MissingValuesDTO.class, com.ralnoro.svcs.form.dto.SpecialValuesDTO.class, com.ralnoro.svcs.form.dto.DatePeriodDTO.class})
public class QueryItemSearchCriteria
{
    protected QueryItem leftExpression;
    protected SearchOperatorEnum operator;
    // Declared as Object, so it may hold a single value, a list or one of the registered DTOs;
    // readers must check its runtime type before use.
    protected Object rightExpression;
    protected boolean caseSensitive;

    public QueryItem getLeftExpression() { return leftExpression; }

    public void setLeftExpression(QueryItem leftExpression) { this.leftExpression = leftExpression; }

    public SearchOperatorEnum getOperator() { return operator; }

    public void setOperator(SearchOperatorEnum operator) { this.operator = operator; }

    public Object getRightExpression() { return rightExpression; }

    public void setRightExpression(Object rightExpression) { this.rightExpression = rightExpression; }

    public boolean isCaseSensitive() { return caseSensitive; }

    public void setCaseSensitive(boolean caseSensitive) { this.caseSensitive = caseSensitive; }
}
