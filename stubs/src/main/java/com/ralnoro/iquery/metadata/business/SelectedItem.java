// Stand-in for the information map library: a result item of a query with how its values are returned.
package com.ralnoro.iquery.metadata.business;

import com.ralnoro.iquery.metadata.expr.ExpressionInterface;

public class SelectedItem
{
    private final ExpressionInterface item;
    private int formatType;

    SelectedItem(ExpressionInterface item)
    {
        this.item = item;
    }

    public ExpressionInterface getItem() { return item; }
    public int getFormatType() { return formatType; }
    public void setFormatType(int formatType) { this.formatType = formatType; }
}
