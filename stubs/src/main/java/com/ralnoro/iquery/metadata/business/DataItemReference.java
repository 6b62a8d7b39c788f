// Stand-in for the information map library: a data item as used in one query.
package com.ralnoro.iquery.metadata.business;

import com.ralnoro.iquery.metadata.expr.ExpressionInterface;

import java.util.Arrays;
import java.util.List;

public class DataItemReference implements ExpressionInterface
{
    private final DataItem dataItem;
    private String label;
    private String format;
    private boolean formattingForced;
    private DataItemActionType usage;
    private DataItemActionType sortDirection;

    DataItemReference(DataItem dataItem)
    {
        this.dataItem = dataItem;
        this.label = dataItem.getLabel();
        this.format = dataItem.getFormat();
        this.usage = dataItem.getUsage();
    }

    public DataItem getDataItem() { return dataItem; }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    public String getFormat() { return format; }
    public void setFormat(String format) { this.format = format; }
    public boolean isFormattingForced() { return formattingForced; }
    public void setFormattingForced(boolean b) { formattingForced = b; }
    public DataItemActionType getUsage() { return usage; }
    public void setUsage(DataItemActionType usage) { this.usage = usage; }
    public DataItemActionType getSortDirection() { return sortDirection; }
    public void setSortDirection(DataItemActionType d) { sortDirection = d; }
    public ExpressionInterface getExpression() { return dataItem.getExpression(); }
    public boolean isUsableInQuery() { return dataItem.isUsableInQuery(); }
    public int getExpressionType() { return dataItem.getExpressionType(); }
    public String getSQL() { return dataItem.getExpression().getSQL(); }

    public List<DataItemActionType> getValidActions()
    {
        return Arrays.asList(DataItemActionType.USAGE_DETAIL, DataItemActionType.SORT_ASCENDING,
                DataItemActionType.SORT_DESCENDING, DataItemActionType.SORT_NONE);
    }
}
