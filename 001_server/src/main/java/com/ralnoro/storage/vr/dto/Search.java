/*
 * Groups criteria under one SearchOperatorEnum. getSearchCriteriaList creates the list on first
 * call and returns the same list afterwards, so criteria are added through it.
 * setSearchCriteriaList stores the given list itself, and a null stored that way is replaced by an
 * empty list on the next get.
 */
package com.ralnoro.storage.vr.dto;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Search criteria joined by an operator (AND or OR).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Search")
public class Search
{
    protected SearchOperatorEnum operator;
    protected List<QueryItemSearchCriteria> searchCriteriaList;

    public SearchOperatorEnum getOperator() { return operator; }

    public void setOperator(SearchOperatorEnum operator) { this.operator = operator; }

    public List<QueryItemSearchCriteria> getSearchCriteriaList()
    {
        if (searchCriteriaList == null)
        {
            searchCriteriaList = new ArrayList<QueryItemSearchCriteria>();
        }
        return searchCriteriaList;
    }

    public void setSearchCriteriaList(List<QueryItemSearchCriteria> searchCriteriaList) { this.searchCriteriaList = searchCriteriaList; }
}
