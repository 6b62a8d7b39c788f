/*
 * Checks how DataItemSearchUtil turns query items and search criteria into data items and filters
 * against a data selection built on one information map. Each test builds its criteria with
 * ColumnSearchUtilTest.criterion, converts them, and then either takes the resulting expression
 * tree apart by casts or compares the SQL text it generates. Values that are not plain literals,
 * such as missing-value markers and dates, are expected to become prompts whose values are stored
 * in the data selection, so the tests read them back through ds.getPromptValues(). ds is rebuilt
 * before every test, so prompts added by one test cannot be seen by another.
 */
package com.ralnoro.svcs.formvr.server.impl;

import static com.ralnoro.svcs.formvr.server.impl.ColumnSearchUtilTest.criterion;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.MissingValues;
import com.ralnoro.iquery.metadata.InvalidIDException;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.DataItemReference;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.DataSelectionFactory;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.business.InformationMapFactory;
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
import com.ralnoro.iquery.metadata.serverprop.FunctionNameID;
import com.ralnoro.prompts.FindPromptValuesByPromptDefinitionIDVisitor;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.storage.vr.dto.QueryItem;
import com.ralnoro.storage.vr.dto.QueryItemSearchCriteria;
import com.ralnoro.storage.vr.dto.Search;
import com.ralnoro.storage.vr.dto.SearchOperatorEnum;
import com.ralnoro.storage.vr.dto.ValueDataTypeEnum;
import com.ralnoro.svcs.form.dto.MissingValuesDTO;
import com.ralnoro.util.DatePeriod;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The query items and filters that information map searches become.
 */
class DataItemSearchUtilTest
{
    /**
     * The selection every conversion runs against; it also owns the prompt values that date and
     * missing-value criteria add, which the tests inspect afterwards.
     */
    private DataSelection ds;

    @BeforeEach
    void setUp() throws Exception
    {
        // Built again for each test from the information map at this path. "Name", "Age" and "Sex"
        // are expected to resolve as items of this map, while "Weight" is not.
        ds = DataSelectionFactory.newDataSelection(
                InformationMapFactory.getInstance().newInformationMap(null, null, new PathUrl("/Shared Data/Maps/Class")));
    }

    /**
     * Unwraps the text of a constant expression. If the conversion produced a prompt or any other
     * expression here, the cast throws ClassCastException and the test fails at that point.
     */
    private static String constant(ExpressionInterface e)
    {
        return ((ConstantExpression) e).getValue();
    }

    @Test
    void queryItemsBecomeReferencesOrFormattedRootItems() throws Exception
    {
        // Three items go in. The descending sort should survive on "Name", "age" asks for
        // formatted values with a format, and "Weight" matches no item of the map.
        QueryItem name = new QueryItem();
        name.setUniqueName("Name");
        name.setSortDirection(ValueRetrieverService.SORT_DESCENDING);
        QueryItem age = new QueryItem();
        age.setUniqueName("age");
        age.setFormattedValues(true);
        age.setFormat("3.");
        QueryItem unknown = new QueryItem();
        unknown.setUniqueName("Weight");

        // Two results are expected: the unknown "Weight" is dropped without an error. The output
        // keeps input order, so index 0 is "Name" and index 1 is "age".
        List<DataItem> refs = DataItemSearchUtil.getQueryItemRefList(ds, Arrays.asList(name, age, unknown));
        assertEquals(2, refs.size());
        // Casting through Object gets past the compile-time check between the declared DataItem
        // type and the reference type; at run time the element must really be a DataItemReference.
        DataItemReference nameRef = (DataItemReference) (Object) refs.get(0);
        assertEquals(DataItemActionType.SORT_DESCENDING, nameRef.getSortDirection());
        // A formatted item is not a plain reference. Its expression is expected to be a PUT
        // function call whose second argument carries the item's format text unchanged.
        FunctionCall put = (FunctionCall) ((RootDataItem) (Object) refs.get(1)).getExpression();
        assertEquals(FunctionNameID.PUT, put.getFunction().getNameID());
        assertEquals("3.", ((StringExpression) put.getArguments()[1]).getText());

        // An item with no unique name is an error, unlike an unknown name, which is only skipped.
        QueryItem noName = new QueryItem();
        assertThrows(InvalidIDException.class, () -> DataItemSearchUtil.getQueryItemRefList(ds, Arrays.asList(noName)));
    }

    @Test
    void criteriaJoinedByTheSearchOperator() throws Exception
    {
        // With the AND operator the two criteria are expected to form a single filter whose
        // expressions keep list order: the contains test first, then the range.
        Search s = new Search();
        s.setOperator(SearchOperatorEnum.AND_OPERATOR);
        // A case-insensitive contains is expected to wrap the column in UPCASE and upper-case the
        // search text, so "al" is compared as "AL".
        s.getSearchCriteriaList().add(criterion("Name", ValueDataTypeEnum.STRING, SearchOperatorEnum.CONTAINS_OPERATOR, "al", false));
        // The integer bounds 12 and 13 are expected to become the constant texts "12" and "13" on
        // the left and right of a BETWEEN.
        s.getSearchCriteriaList().add(
                criterion("Age", ValueDataTypeEnum.INTEGER, SearchOperatorEnum.BETWEEN_OPERATOR, Arrays.asList(12, 13), false));
        // The third argument is passed as null in every test; the single-criterion overload is
        // called the same way below.
        List<FilterItem> filters = DataItemSearchUtil.getFilterItemList(ds, s, null);

        MultipleConditionalExpression and = (MultipleConditionalExpression) filters.get(0).getExpression();
        assertEquals(ConditionalRelationType.AND, and.getRelationType());
        SimpleConditionalExpression_Contains contains = (SimpleConditionalExpression_Contains) and.getExpressions().get(0);
        assertEquals(FunctionNameID.UPCASE, ((FunctionCall) contains.getWhatToCompare()).getFunction().getNameID());
        assertEquals("AL", constant(contains.getWhatToContain()));
        SimpleConditionalExpression_Between between = (SimpleConditionalExpression_Between) and.getExpressions().get(1);
        assertEquals("12", constant(between.getLeftExpression()));
        assertEquals("13", constant(between.getRightExpression()));
    }

    @Test
    void listsBecomeInAndMissingValuesBecomePrompts() throws Exception
    {
        // A list of values under EQUAL is expected to become an IN test rather than a comparison.
        // "f" is upper-cased to "F" because the search is case-insensitive, and the BLANK marker
        // becomes a single-space constant.
        QueryItemSearchCriteria in = criterion("Sex", ValueDataTypeEnum.STRING, SearchOperatorEnum.EQUAL_OPERATOR,
                Arrays.asList("f", MissingValuesDTO.BLANK), false);
        SimpleConditionalExpression_In inExp = (SimpleConditionalExpression_In) DataItemSearchUtil.getFilterItemList(ds, in, null)
                .get(0).getExpression();
        assertEquals("F", constant(inExp.getComparisonList().get(0)));
        assertEquals(" ", constant(inExp.getComparisonList().get(1)));

        // A missing-value marker on a NUMBER item does not become a constant. It becomes a Prompt
        // on the right side of a not-equal comparison, and MissingValues.DOT is stored as that
        // prompt's value in ds.
        QueryItemSearchCriteria missing = criterion("Age", ValueDataTypeEnum.NUMBER, SearchOperatorEnum.NOT_EQUAL_OPERATOR,
                MissingValuesDTO.DOT, false);
        SimpleConditionalExpression_Comparison cmp = (SimpleConditionalExpression_Comparison) DataItemSearchUtil
                .getFilterItemList(ds, missing, null).get(0).getExpression();
        assertEquals(ComparisonOperator.COMPARE_NEQ, cmp.getComparisonOperator());
        Prompt prompt = (Prompt) cmp.getRightExpression();
        assertEquals(MissingValues.DOT, ds.getPromptValues().getPromptValue(prompt.getPromptDefinition()));
        // The prompt ID is only checked for its prefix; the rest of the ID is not fixed by this
        // test.
        assertTrue(prompt.getPromptDefinition().getPromptID().startsWith("Integer Prompt"));
    }

    /**
     * Converts one STRING criterion and returns the expression of the first filter, so it suits
     * only criteria that yield a single filter.
     */
    private ExpressionInterface filter(String item, SearchOperatorEnum op, Object value, boolean caseSensitive) throws Exception
    {
        return DataItemSearchUtil.getFilterItemList(ds, criterion(item, ValueDataTypeEnum.STRING, op, value, caseSensitive), null)
                .get(0).getExpression();
    }

    @Test
    void notEqualStringSearchExcludesTheText() throws Exception
    {
        // Case-insensitive not-equal: the column is wrapped in UPPER and the literal "Alfred" is
        // compared as 'ALFRED'.
        assertEquals("UPPER(\"Name\") <> 'ALFRED'", filter("Name", SearchOperatorEnum.NOT_EQUAL_OPERATOR, "Alfred", false).getSQL());
    }

    @Test
    void notContainsStringSearchExcludesTheText() throws Exception
    {
        // Not-contains is rendered as a LOCATE that must return 0, that is, the upper-cased text
        // "AR" is found at no position in the upper-cased column.
        assertEquals("LOCATE('AR', UPPER(\"Name\")) = 0", filter("Name", SearchOperatorEnum.NOT_CONTAINS_OPERATOR, "ar", false).getSQL());
    }

    @Test
    void caseSensitivePatternSearchKeepsTheCaseOfTheText() throws Exception
    {
        // Case-sensitive, so there is no UPPER and "ce" keeps its case. ENDS_WITH becomes LIKE
        // with a leading % wildcard only.
        assertEquals("\"Name\" LIKE '%ce'", filter("Name", SearchOperatorEnum.ENDS_WITH_OPERATOR, "ce", true).getSQL());
    }

    @Test
    void caseInsensitiveStringBetweenUpperCasesTheBounds() throws Exception
    {
        // For a case-insensitive string range both bounds are upper-cased as well as the column,
        // so "Alice" and "Carol" become 'ALICE' and 'CAROL'.
        assertEquals("UPPER(\"Name\") BETWEEN 'ALICE' AND 'CAROL'",
                filter("Name", SearchOperatorEnum.BETWEEN_OPERATOR, Arrays.asList("Alice", "Carol"), false).getSQL());
    }

    @Test
    void numberBetweenHasBothBounds() throws Exception
    {
        // Numeric bounds are written without quotes.
        assertEquals("\"Age\" BETWEEN 12 AND 14", DataItemSearchUtil.getFilterItemList(ds,
                criterion("Age", ValueDataTypeEnum.NUMBER, SearchOperatorEnum.BETWEEN_OPERATOR, Arrays.asList(12, 14), false), null)
                .get(0).getExpression().getSQL());
    }

    @Test
    void exclusiveBetweenLeavesOutBothBounds() throws Exception
    {
        // The exclusive range is expanded into two strict comparisons joined by AND, so 12 and 14
        // themselves do not match.
        assertEquals("(\"Age\" > 12 AND \"Age\" < 14)", DataItemSearchUtil.getFilterItemList(ds,
                criterion("Age", ValueDataTypeEnum.INTEGER, SearchOperatorEnum.BETWEEN_OPERATOR_EXCLUSIVE, Arrays.asList(12, 14), false), null)
                .get(0).getExpression().getSQL());
    }

    @Test
    void notBetweenLeavesOutTheRange() throws Exception
    {
        // Plain NOT_BETWEEN maps to SQL NOT BETWEEN, under which 12 and 14 are left out together
        // with everything between them.
        assertEquals("\"Age\" NOT BETWEEN 12 AND 14", DataItemSearchUtil.getFilterItemList(ds,
                criterion("Age", ValueDataTypeEnum.INTEGER, SearchOperatorEnum.NOT_BETWEEN_OPERATOR, Arrays.asList(12, 14), false), null)
                .get(0).getExpression().getSQL());
        // The inclusive variant keeps the bounds: written as <= 12 OR >= 14, both 12 and 14 match
        // and only 13 is excluded.
        assertEquals("(\"Age\" <= 12 OR \"Age\" >= 14)", DataItemSearchUtil.getFilterItemList(ds,
                criterion("Age", ValueDataTypeEnum.INTEGER, SearchOperatorEnum.NOT_BETWEEN_OPERATOR_INCLUSIVE, Arrays.asList(12, 14), false),
                null).get(0).getExpression().getSQL());
    }

    @Test
    void dateBetweenHasBothBoundsAsDatePrompts() throws Exception
    {
        // Two dates one day apart (86,400,000 ms). Each bound is expected to be a Prompt whose
        // stored value is a DatePeriod holding exactly the given Date.
        Date from = new Date(0L);
        Date to = new Date(86400000L);
        SimpleConditionalExpression_Between between = (SimpleConditionalExpression_Between) DataItemSearchUtil.getFilterItemList(ds,
                criterion("Age", ValueDataTypeEnum.DATE, SearchOperatorEnum.BETWEEN_OPERATOR, Arrays.asList(from, to), false), null)
                .get(0).getExpression();
        assertEquals(from, ((DatePeriod) ds.getPromptValues().getPromptValue(((Prompt) between.getLeftExpression()).getPromptDefinition())).getDate());
        assertEquals(to, ((DatePeriod) ds.getPromptValues().getPromptValue(((Prompt) between.getRightExpression()).getPromptDefinition())).getDate());
    }

    @Test
    void eachDateOfAnInListIsFoundByItsOwnPromptId() throws Exception
    {
        QueryItemSearchCriteria in = criterion("Age", ValueDataTypeEnum.DATE, SearchOperatorEnum.IN_OPERATOR,
                Arrays.asList(new Date(0L), new Date(86400000L)), false);
        SimpleConditionalExpression_In inExp = (SimpleConditionalExpression_In) DataItemSearchUtil.getFilterItemList(ds, in, null)
                .get(0).getExpression();
        // Each date in the IN list must be found by its own prompt ID. assertSame needs the
        // visitor to return the very same definition object, so two dates sharing an ID would fail
        // here.
        for (ExpressionInterface e : inExp.getComparisonList())
        {
            PromptDefinitionInterface pd = ((Prompt) e).getPromptDefinition();
            FindPromptValuesByPromptDefinitionIDVisitor visitor = new FindPromptValuesByPromptDefinitionIDVisitor(pd.getPromptID());
            ds.getPromptValues().acceptPromptValuesVisitor(visitor);
            assertSame(pd, visitor.getPromptDefinition());
        }
    }

    @Test
    void aCriterionOnAnUnknownItemIsAnInvalidId()
    {
        // An unknown item inside a search criterion throws, whereas in a query item list it is
        // only skipped.
        assertThrows(InvalidIDException.class, () -> filter("Weight", SearchOperatorEnum.EQUAL_OPERATOR, "x", false));
    }

    @Test
    void aCriterionWithoutDataTypeGivesNoFilter() throws Exception
    {
        // With no data type the method returns null, not an empty list.
        assertNull(DataItemSearchUtil.getFilterItemList(ds, criterion("Name", null, SearchOperatorEnum.EQUAL_OPERATOR, "x", false), null));
    }
}
