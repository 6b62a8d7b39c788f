// Stand-in for the information map library: value [NOT] LIKE pattern.
package com.ralnoro.iquery.metadata.expr.relational;

import com.ralnoro.iquery.metadata.expr.ExpressionInterface;

public class SimpleConditionalExpression_Like implements ExpressionInterface
{
    private ExpressionInterface whatToCompare;
    private ExpressionInterface pattern;
    private boolean negated;

    public void setWhatToCompare(ExpressionInterface e) { whatToCompare = e; }
    public ExpressionInterface getWhatToCompare() { return whatToCompare; }
    public void setPatternExpression(ExpressionInterface e) { pattern = e; }
    public ExpressionInterface getPatternExpression() { return pattern; }
    public void setIsNegated(boolean b) { negated = b; }
    public boolean isNegated() { return negated; }
    public int getExpressionType() { return 1; }

    public String getSQL()
    {
        return whatToCompare.getSQL() + (negated ? " NOT LIKE " : " LIKE ") + pattern.getSQL();
    }
}
