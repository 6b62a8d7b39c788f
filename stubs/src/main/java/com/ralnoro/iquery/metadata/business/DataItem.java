// Stand-in for the information map library: a data item of a business model.
package com.ralnoro.iquery.metadata.business;

import com.ralnoro.iquery.metadata.InvalidIDException;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;

public class DataItem
{
    private final BusinessModel model;
    private final String id;
    private final String label;
    private final ExpressionInterface expression;
    private final DataItemActionType usage;
    private final StructureOfDataItem structure;
    private final String format;

    public DataItem(BusinessModel model, String id, String label, ExpressionInterface expression,
            DataItemActionType usage, StructureOfDataItem structure, String format)
    {
        this.model = model;
        this.id = id;
        this.label = label;
        this.expression = expression;
        this.usage = usage;
        this.structure = structure;
        this.format = format;
    }

    public String getID() throws InvalidIDException
    {
        if (id == null)
        {
            throw new InvalidIDException("The data item has no id.");
        }
        return id;
    }

    public String getLabel() { return label; }
    public BusinessModel getBusinessModel() { return model; }
    public ExpressionInterface getExpression() { return expression; }
    public int getExpressionType() { return expression.getExpressionType(); }
    public DataItemActionType getUsage() { return usage; }
    public StructureOfDataItem getStructure() { return structure; }
    public String getFormat() { return format; }
    public boolean isUsableInQuery() { return expression != null; }
}
