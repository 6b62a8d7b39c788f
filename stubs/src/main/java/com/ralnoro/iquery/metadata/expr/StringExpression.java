// Stand-in for the information map library: expression text, such as a format name.
package com.ralnoro.iquery.metadata.expr;

public class StringExpression implements ExpressionInterface
{
    private String text;
    private int expressionType = 3;

    public void setText(String text) { this.text = text; }
    public String getText() { return text; }
    public void setExpressionType(int expressionType) { this.expressionType = expressionType; }
    public int getExpressionType() { return expressionType; }

    public String getSQL()
    {
        return text;
    }
}
