// Stand-in for the information map library's comparison operators.
package com.ralnoro.iquery.metadata.expr;

public enum ComparisonOperator
{
    COMPARE_EQ("="), COMPARE_NEQ("<>"), COMPARE_LT("<"), COMPARE_LE("<="), COMPARE_GT(">"), COMPARE_GE(">=");

    private final String sql;

    ComparisonOperator(String sql)
    {
        this.sql = sql;
    }

    public String getSQL()
    {
        return sql;
    }
}
