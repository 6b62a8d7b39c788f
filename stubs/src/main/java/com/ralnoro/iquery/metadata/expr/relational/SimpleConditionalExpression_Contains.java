// Stand-in for the information map library: value contains text.
package com.ralnoro.iquery.metadata.expr.relational;

import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;

public class SimpleConditionalExpression_Contains implements ExpressionInterface
{
    private ExpressionInterface whatToCompare;
    private ExpressionInterface whatToContain;
    private boolean negated;

    public SimpleConditionalExpression_Contains(BusinessModel model)
    {
    }

    public void setWhatToCompare(ExpressionInterface e) { whatToCompare = e; }
    public ExpressionInterface getWhatToCompare() { return whatToCompare; }
    public void setWhatToContain(ExpressionInterface e) { whatToContain = e; }
    public ExpressionInterface getWhatToContain() { return whatToContain; }
    public void setIsNegated(boolean b) { negated = b; }
    public int getExpressionType() { return 1; }

    public String getSQL()
    {
        return "LOCATE(" + whatToContain.getSQL() + ", " + whatToCompare.getSQL() + (negated ? ") = 0" : ") > 0");
    }
}
