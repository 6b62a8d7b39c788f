// Stand-in for the information map library: a constant ("." is the numeric missing value).
package com.ralnoro.iquery.metadata.expr;

public class ConstantExpression implements ExpressionInterface
{
    private int expressionType;
    private String value;

    public int getExpressionType() { return expressionType; }
    public void setExpressionType(int expressionType) { this.expressionType = expressionType; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }

    public String getSQL()
    {
        if (expressionType == 2)
        {
            return ".".equals(value) ? "NULL" : value;
        }
        return "'" + value.replace("'", "''") + "'";
    }
}
