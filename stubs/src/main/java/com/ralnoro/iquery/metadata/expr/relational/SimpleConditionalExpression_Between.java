// Stand-in for the information map library: value [NOT] BETWEEN low AND high.
package com.ralnoro.iquery.metadata.expr.relational;

import com.ralnoro.iquery.metadata.expr.ExpressionInterface;

public class SimpleConditionalExpression_Between implements ExpressionInterface
{
    private ExpressionInterface whatToCompare;
    private ExpressionInterface low;
    private ExpressionInterface high;
    private boolean negated;

    public void setWhatToCompare(ExpressionInterface e) { whatToCompare = e; }
    public ExpressionInterface getWhatToCompare() { return whatToCompare; }
    public void setLeftExpression(ExpressionInterface e) { low = e; }
    public ExpressionInterface getLeftExpression() { return low; }
    public void setRightExpression(ExpressionInterface e) { high = e; }
    public ExpressionInterface getRightExpression() { return high; }
    public void setIsNegated(boolean b) { negated = b; }
    public int getExpressionType() { return 1; }

    public String getSQL()
    {
        return whatToCompare.getSQL() + (negated ? " NOT BETWEEN " : " BETWEEN ") + low.getSQL() + " AND " + high.getSQL();
    }
}
