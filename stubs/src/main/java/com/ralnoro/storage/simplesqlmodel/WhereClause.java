// Stand-in for the platform simple SQL model: the condition of a WHERE clause.
package com.ralnoro.storage.simplesqlmodel;

public class WhereClause
{
    private OperandInterface condition;

    public OperandInterface getCondition()
    {
        return condition;
    }

    public void setCondition(OperandInterface condition)
    {
        this.condition = condition;
    }
}
