// Stand-in for the platform simple SQL model's operators, each a pattern of the dialect of the compute server: {n} is the operand n, {*} the operands from 1 on separated by commas.
package com.ralnoro.storage.simplesqlmodel;

import java.util.List;

public class FormattedOperator implements OperatorInterface
{
    public static final FormattedOperator EQUAL_OPERATOR = new FormattedOperator("{0} = {1}");
    public static final FormattedOperator NOT_EQUAL_OPERATOR = new FormattedOperator("{0} <> {1}");
    public static final FormattedOperator LESS_THAN_OPERATOR = new FormattedOperator("{0} < {1}");
    public static final FormattedOperator GREATER_THAN_OPERATOR = new FormattedOperator("{0} > {1}");
    public static final FormattedOperator LESS_THAN_EQUAL_OPERATOR = new FormattedOperator("{0} <= {1}");
    public static final FormattedOperator GREATER_THAN_EQUAL_OPERATOR = new FormattedOperator("{0} >= {1}");
    public static final FormattedOperator LIKE_OPERATOR = new FormattedOperator("{0} LIKE {1}");
    public static final FormattedOperator CONTAINS_OPERATOR = new FormattedOperator("{0} CONTAINS {1}");
    public static final FormattedOperator BETWEEN_OPERATOR = new FormattedOperator("{0} BETWEEN {1} AND {2}");
    public static final FormattedOperator NOT_BETWEEN_OPERATOR = new FormattedOperator("{0} NOT BETWEEN {1} AND {2}");
    public static final FormattedOperator BETWEEN_OPERATOR_EXCLUSIVE = new FormattedOperator("({0} > {1} AND {0} < {2})");
    public static final FormattedOperator NOT_BETWEEN_OPERATOR_INCLUSIVE = new FormattedOperator("({0} <= {1} OR {0} >= {2})");
    public static final FormattedOperator IS_NULL_OPERATOR = new FormattedOperator("{0} IS NULL");
    public static final FormattedOperator AND_OPERATOR = new FormattedOperator("({0} AND {1})");
    public static final FormattedOperator OR_OPERATOR = new FormattedOperator("({0} OR {1})");
    public static final FormattedOperator NOT_OPERATOR = new FormattedOperator("NOT ({0})");
    public static final FormattedOperator ANY_OPERATOR = new FormattedOperator("{0} = ANY ({*})");
    public static final FormattedOperator ALL_OPERATOR = new FormattedOperator("{0} = ALL ({*})");
    public static final FormattedOperator SOME_OPERATOR = new FormattedOperator("{0} = SOME ({*})");
    public static final FormattedOperator IN_OPERATOR = new FormattedOperator("{0} IN ({*})");
    public static final FormattedOperator AVG_OPERATOR = new FormattedOperator("AVG({0})");
    public static final FormattedOperator PUT_OPERATOR = new FormattedOperator("PUT({0}, {1})");
    public static final FormattedOperator UPCASE_OPERATOR = new FormattedOperator("UPCASE({0})");
    public static final FormattedOperator TRIM_OPERATOR = new FormattedOperator("TRIM({0})");
    /** Date operators whose operands are the column, the start and the end of a period. */
    public static final FormattedOperator LESS_THAN_DATE_START_OPERATOR = new FormattedOperator("{0} < {1}");
    public static final FormattedOperator GREATER_THAN_EQUAL_DATE_START_OPERATOR = new FormattedOperator("{0} >= {1}");
    public static final FormattedOperator GREATER_THAN_DATE_END_OPERATOR = new FormattedOperator("{0} > {2}");
    static final FormattedOperator LESS_THAN_EQUAL_DATE_END_OPERATOR = new FormattedOperator("{0} <= {2}");

    private final String pattern;

    FormattedOperator(String pattern)
    {
        this.pattern = pattern;
    }

    public String format(List<String> operands)
    {
        String s = pattern;
        if (s.contains("{*}"))
        {
            s = s.replace("{*}", String.join(", ", operands.subList(1, operands.size())));
        }
        for (int i = operands.size() - 1; i >= 0; i--)
        {
            s = s.replace("{" + i + "}", operands.get(i));
        }
        return s;
    }

    @Override
    public String toString()
    {
        return pattern;
    }
}
