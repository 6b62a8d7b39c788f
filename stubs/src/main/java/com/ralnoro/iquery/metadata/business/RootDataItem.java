// Stand-in for the information map library: a data item defined in a query by its own expression.
package com.ralnoro.iquery.metadata.business;

import com.ralnoro.iquery.metadata.expr.ExpressionInterface;

public class RootDataItem implements ExpressionInterface
{
    private ExpressionInterface expression;
    private DataItemActionType sortDirection;

    public ExpressionInterface getExpression() { return expression; }
    public void setExpression(ExpressionInterface e) { expression = e; }
    public DataItemActionType getSortDirection() { return sortDirection; }
    public void setSortDirection(DataItemActionType d) { sortDirection = d; }
    public boolean isUsableInQuery() { return expression != null; }
    public int getExpressionType() { return expression.getExpressionType(); }
    public String getSQL() { return expression.getSQL(); }
}
