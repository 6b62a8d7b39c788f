// Stand-in for the information map library: value IN (list).
package com.ralnoro.iquery.metadata.expr.relational;

import com.ralnoro.iquery.metadata.expr.ExpressionInterface;

import java.util.ArrayList;
import java.util.List;

public class SimpleConditionalExpression_In implements ExpressionInterface
{
    private ExpressionInterface whatToCompare;
    private List<ExpressionInterface> comparisonList = new ArrayList<ExpressionInterface>();

    public void setWhatToCompare(ExpressionInterface e) { whatToCompare = e; }
    public ExpressionInterface getWhatToCompare() { return whatToCompare; }
    public void setComparisonList(List list) { comparisonList = list; }
    public List<ExpressionInterface> getComparisonList() { return comparisonList; }
    public int getExpressionType() { return 1; }

    public String getSQL()
    {
        List<String> parts = new ArrayList<String>();
        for (ExpressionInterface e : comparisonList)
        {
            parts.add(e.getSQL());
        }
        return whatToCompare.getSQL() + " IN (" + String.join(", ", parts) + ")";
    }
}
