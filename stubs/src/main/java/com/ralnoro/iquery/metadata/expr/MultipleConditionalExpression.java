// Stand-in for the information map library: conditions joined by AND or OR.
package com.ralnoro.iquery.metadata.expr;

import java.util.ArrayList;
import java.util.List;

public class MultipleConditionalExpression implements ExpressionInterface
{
    private ConditionalRelationType relationType = ConditionalRelationType.AND;
    private final List<ExpressionInterface> expressions = new ArrayList<ExpressionInterface>();

    public void setRelationType(ConditionalRelationType t) { relationType = t; }
    public ConditionalRelationType getRelationType() { return relationType; }
    public void addExpression(ExpressionInterface e) { expressions.add(e); }
    public List<ExpressionInterface> getExpressions() { return expressions; }
    public int getExpressionType() { return 1; }

    public String getSQL()
    {
        List<String> parts = new ArrayList<String>();
        for (ExpressionInterface e : expressions)
        {
            parts.add(e.getSQL());
        }
        return "(" + String.join(" " + relationType + " ", parts) + ")";
    }
}
