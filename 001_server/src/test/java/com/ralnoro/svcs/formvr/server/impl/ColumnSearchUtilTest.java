/*
 * Checks the text of the WHERE clauses that ColumnSearchUtil.createWhere builds from a search.
 * Each test builds criteria with criterion and passes them to where. where combines them under an
 * OR search, asks for the clause with the US locale, and renders the condition as text. The cases
 * cover nesting, quoting, wildcards, date periods and incomplete searches.
 */
package com.ralnoro.svcs.formvr.server.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ralnoro.storage.simplesqlmodel.WhereClause;
import com.ralnoro.storage.vr.dto.QueryItem;
import com.ralnoro.storage.vr.dto.QueryItemSearchCriteria;
import com.ralnoro.storage.vr.dto.Search;
import com.ralnoro.storage.vr.dto.SearchOperatorEnum;
import com.ralnoro.storage.vr.dto.ValueDataTypeEnum;
import com.ralnoro.svcs.form.dto.DatePeriodDTO;
import com.ralnoro.svcs.form.dto.DateTypesDTO;
import com.ralnoro.svcs.form.dto.MissingValuesDTO;

import java.util.Arrays;
import java.util.Locale;
import java.util.TimeZone;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;

/**
 * The WHERE clauses that table searches become (rendered by the simple SQL model stand-in).
 */
class ColumnSearchUtilTest
{
    /**
     * Builds one criterion comparing a column of the given data type with a value. The value may
     * be a single object, a list, a date period or a missing-value marker, and caseSensitive
     * decides whether both sides are upper-cased.
     */
    static QueryItemSearchCriteria criterion(String column, ValueDataTypeEnum type, SearchOperatorEnum op, Object value,
            boolean caseSensitive)
    {
        QueryItem qi = new QueryItem();
        qi.setUniqueName(column);
        qi.setDataType(type);
        QueryItemSearchCriteria c = new QueryItemSearchCriteria();
        c.setLeftExpression(qi);
        c.setOperator(op);
        c.setRightExpression(value);
        c.setCaseSensitive(caseSensitive);
        return c;
    }

    /**
     * Combines the criteria under OR and returns the rendered condition, or null when createWhere
     * gives no clause. This lets tests assert on plain strings and on null.
     */
    static String where(QueryItemSearchCriteria... criteria)
    {
        Search s = new Search();
        s.setOperator(SearchOperatorEnum.OR_OPERATOR);
        s.getSearchCriteriaList().addAll(Arrays.asList(criteria));
        // Locale.US pins the locale, so the expected text does not depend on the machine the tests
        // run on.
        WhereClause w = ColumnSearchUtil.createWhere(s, false, Locale.US);
        return w == null ? null : w.getCondition().getText(null);
    }

    @Test
    void criteriaNestWithTheSearchOperatorAndListsApplyTheOperatorPerValue()
    {
        // An IN list becomes one IN per value, joined with the search's OR and grouped in
        // parentheses, so 12 and 13.5 yield two IN terms. The case-insensitive starts-with
        // upper-cases both sides, so "a" becomes UPCASE(Name) LIKE "A%". In the expected text the
        // list group comes before the Name term.
        assertEquals("((Age IN (12) OR Age IN (13.5)) OR UPCASE(Name) LIKE \"A%\")",
                where(criterion("Name", ValueDataTypeEnum.STRING, SearchOperatorEnum.STARTS_WITH_OPERATOR, "a", false),
                        criterion("Age", ValueDataTypeEnum.NUMBER, SearchOperatorEnum.IN_OPERATOR, Arrays.asList(12, 13.5), false)));
    }

    @Test
    void stringsAreQuotedAndPatternsBecomeLike()
    {
        // In a case-sensitive pattern the embedded quote is doubled, * becomes % and ? becomes _.
        // So the input a"b*? renders as "a""b%_", with no UPCASE because the criterion is
        // case-sensitive.
        assertEquals("Name LIKE \"a\"\"b%_\"",
                where(criterion("Name", ValueDataTypeEnum.STRING, SearchOperatorEnum.MATCH_PATTERN, "a\"b*?", true)));
        assertEquals("Name LIKE \"%son\"",
                where(criterion("Name", ValueDataTypeEnum.STRING, SearchOperatorEnum.ENDS_WITH_OPERATOR, "son", true)));
        // A two-element list with the between operator renders as BETWEEN first AND second.
        assertEquals("Age BETWEEN 12 AND 14",
                where(criterion("Age", ValueDataTypeEnum.INTEGER, SearchOperatorEnum.BETWEEN_OPERATOR, Arrays.asList(12, 14), true)));
        // The BLANK missing-value marker is written as a string holding one space.
        assertEquals("Sex = \" \"",
                where(criterion("Sex", ValueDataTypeEnum.STRING, SearchOperatorEnum.EQUAL_OPERATOR, MissingValuesDTO.BLANK, true)));
    }

    @Test
    void datePeriodsCompareWithTheStartOrEndOfThePeriod()
    {
        GregorianCalendar day = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
        day.clear();
        // Calendar months are 0-based, and clearing first zeroes the time fields, so the period
        // starts at midnight GMT on the given day. With MONTH as the date type, equality spans
        // that month from its first to its last day, and greater-than compares with the month's
        // last day.
        day.set(2011, 8, 14);
        DatePeriodDTO month = new DatePeriodDTO();
        month.setDate(day.getTime());
        month.setDateType(DateTypesDTO.MONTH);
        assertEquals("Enrolled BETWEEN \"01SEP2011\"d AND \"30SEP2011\"d",
                where(criterion("Enrolled", ValueDataTypeEnum.DATE, SearchOperatorEnum.DATE_EQUAL_OPERATOR, month, true)));
        assertEquals("Enrolled > \"30SEP2011\"d",
                where(criterion("Enrolled", ValueDataTypeEnum.DATE, SearchOperatorEnum.DATE_GREATER_THAN_OPERATOR, month, true)));
    }

    @Test
    void aSearchWithAnIncompleteCriterionHasNoWhereClause()
    {
        // A single criterion with a null value drops the whole clause, even though the other
        // criterion is complete.
        assertNull(where(criterion("Name", ValueDataTypeEnum.STRING, SearchOperatorEnum.EQUAL_OPERATOR, "Jane", true),
                criterion("Age", ValueDataTypeEnum.NUMBER, SearchOperatorEnum.EQUAL_OPERATOR, null, true)));
        // A search with no criteria also yields no clause.
        assertNull(where());
    }
}
