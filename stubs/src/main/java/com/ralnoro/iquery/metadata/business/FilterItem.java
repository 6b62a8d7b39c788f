// Stand-in for the information map library: a filter of a business model or query.
package com.ralnoro.iquery.metadata.business;

import com.ralnoro.iquery.metadata.expr.ExpressionInterface;

public class FilterItem
{
    private final BusinessModel model;
    private final String id;
    private final String label;
    private ExpressionInterface expression;

    public FilterItem(BusinessModel model, String id, String label)
    {
        this.model = model;
        this.id = id;
        this.label = label;
    }

    public String getID() { return id; }
    public String getLabel() { return label; }
    public BusinessModel getBusinessModel() { return model; }
    public ExpressionInterface getExpression() { return expression; }
    public void setExpression(ExpressionInterface expression) { this.expression = expression; }
}
