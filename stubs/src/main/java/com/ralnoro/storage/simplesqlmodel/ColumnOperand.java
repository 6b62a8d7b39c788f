// Stand-in for the platform simple SQL model: a column used as an operand.
package com.ralnoro.storage.simplesqlmodel;

import java.util.Map;

public class ColumnOperand implements OperandInterface
{
    private final ColumnInfo column;

    public ColumnOperand(ColumnInfo column)
    {
        this.column = column;
    }

    public void setNeedQuoting(boolean needQuoting)
    {
        column.setNeedQuoting(needQuoting);
    }

    public String getText(Map context)
    {
        return column.getColumnText();
    }
}
