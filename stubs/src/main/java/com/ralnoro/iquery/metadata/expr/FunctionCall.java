// Stand-in for the information map library: a server function applied to arguments.
package com.ralnoro.iquery.metadata.expr;

import com.ralnoro.iquery.metadata.serverprop.Function;

public class FunctionCall implements ExpressionInterface
{
    private final Function function;
    private final ExpressionInterface[] arguments;

    public FunctionCall(Function function, ExpressionInterface[] arguments)
    {
        this.function = function;
        this.arguments = arguments;
    }

    public Function getFunction() { return function; }
    public ExpressionInterface[] getArguments() { return arguments; }

    public int getExpressionType()
    {
        return function.getResultType() == 0 ? arguments[0].getExpressionType() : function.getResultType();
    }

    public String getSQL()
    {
        return function.getSQL(arguments);
    }
}
