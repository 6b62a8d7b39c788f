/*
 * Checks the MDX that OLAPSearchUtil.buildSearchQuery builds to find members of an information
 * map's OLAP items. Each case builds a case-insensitive string criterion with the column test's
 * criterion helper. It compares the result with a FILTER over the item's members, wrapped by
 * filter, whose condition either matches member names with a regular expression or compares them
 * as text. Operators with no MDX form give null.
 */
package com.ralnoro.svcs.formvr.server.impl;

import static com.ralnoro.svcs.formvr.server.impl.ColumnSearchUtilTest.criterion;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.iquery.metadata.business.InformationMapFactory;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.storage.vr.dto.SearchOperatorEnum;
import com.ralnoro.storage.vr.dto.ValueDataTypeEnum;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The MDX member searches that OLAP searches become.
 */
class OLAPSearchUtilTest
{
    /**
     * Loaded once for the whole class, because every test searches the same map.
     */
    private static InformationMap sales;

    @BeforeAll
    static void load() throws Exception
    {
        // The first two arguments are null; the map is found only by its repository path.
        sales = InformationMapFactory.getInstance().newInformationMap(null, null, new PathUrl("/Shared Data/Maps/Sales"));
    }

    private static String mdx(String item, SearchOperatorEnum op, String text) throws Exception
    {
        return OLAPSearchUtil.buildSearchQuery(sales, criterion(item, ValueDataTypeEnum.STRING, op, text, false));
    }

    /**
     * Builds the expected query around a set and a condition. There is no space before ON because
     * every expected condition ends with its own closing parenthesis and a trailing space.
     */
    private static String filter(String set, String condition)
    {
        return "WITH MEMBER [MEASURES].[__TMP] AS '2' SELECT FILTER ({" + set + ".MEMBERS }, " + condition
                + "ON COLUMNS FROM [SALES] WHERE [MEASURES].[__TMP]";
    }

    @Test
    void startsAndEndsWithEscapeRegexSymbols() throws Exception
    {
        // Starts-with anchors the regex with ^ and escapes the dots, so U.S. becomes ^U\.S\.; the
        // trailing i makes it case-insensitive. Searching the Geography item itself filters the
        // hierarchy's members rather than one level's.
        assertEquals(filter("[Geography].[Country]", "PRXMATCH( \"'^U\\.S\\.'i\", [Geography].currentMember.name)) "),
                mdx("Country", SearchOperatorEnum.STARTS_WITH_OPERATOR, "U.S."));
        assertEquals(filter("[Geography]", "PRXMATCH( \"'ny$'i\", [Geography].currentMember.name)) "),
                mdx("Geography", SearchOperatorEnum.ENDS_WITH_OPERATOR, "ny"));
    }

    @Test
    void matchPatternWildcardsBecomeRegex() throws Exception
    {
        // Match-pattern anchors both ends and turns each ? into the regex dot, so S?a?n becomes
        // ^S.a.n$.
        assertEquals(filter("[Geography].[Country]", "PRXMATCH( \"'^S.a.n$'i\", [Geography].currentMember.name)) "),
                mdx("Country", SearchOperatorEnum.MATCH_PATTERN, "S?a?n"));
    }

    @Test
    void containsAndEqualsCompareMemberNames() throws Exception
    {
        // Contains uses FIND with the case-insensitive flag, and a quote in the search text is
        // doubled inside the MDX string. The lower-case item name still resolves to the Region
        // level.
        assertEquals(filter("[Geography].[Region]", "FIND( [Geography].currentMember.name,  \"\"\"eu\", 'i')) "),
                mdx("region", SearchOperatorEnum.CONTAINS_OPERATOR, "\"eu"));
        // Equality upper-cases both the member name and the search text before comparing.
        assertEquals(filter("[Geography].[Region]", "SUBSTR( UPCASE( [Geography].currentMember.name),1 ) = \"EUROPE\") "),
                mdx("Region", SearchOperatorEnum.EQUAL_OPERATOR, "Europe"));
        // Greater-than has no member-name form, so no query is built.
        assertNull(mdx("Region", SearchOperatorEnum.GREATER_THAN_OPERATOR, "E"));
    }
}
