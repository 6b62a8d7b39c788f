// Stand-in for the information map library: left operator right.
package com.ralnoro.iquery.metadata.expr.relational;

import com.ralnoro.iquery.metadata.expr.ComparisonOperator;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;

public class SimpleConditionalExpression_Comparison implements ExpressionInterface
{
    private ExpressionInterface left;
    private ExpressionInterface right;
    private ComparisonOperator operator = ComparisonOperator.COMPARE_EQ;

    public void setLeftExpression(ExpressionInterface e) { left = e; }
    public ExpressionInterface getLeftExpression() { return left; }
    public void setRightExpression(ExpressionInterface e) { right = e; }
    public ExpressionInterface getRightExpression() { return right; }
    public void setComparisonOperator(ComparisonOperator op) { operator = op; }
    public ComparisonOperator getComparisonOperator() { return operator; }
    public int getExpressionType() { return 1; }

    /** A missing right value compares with IS [NOT] NULL. */
    public String getSQL()
    {
        String r = right.getSQL();
        if ("NULL".equals(r))
        {
            return left.getSQL() + (operator == ComparisonOperator.COMPARE_NEQ ? " IS NOT NULL" : " IS NULL");
        }
        return left.getSQL() + " " + operator.getSQL() + " " + r;
    }
}
