// Stand-in for the information map library: an expression of a data item or filter.
package com.ralnoro.iquery.metadata.expr;

public interface ExpressionInterface
{
    /** 2 numeric, 3 character, 4 date, 5 time, 6 datetime, 11 format name. */
    int getExpressionType();

    /** @return the expression as SQL of the local workspace (used by the stand-in query connector) */
    String getSQL();
}
